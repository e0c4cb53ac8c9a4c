package app.cadence;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cycling speed-and-cadence measurement as the cadence sensor sends it. */
@RunWith(RobolectricTestRunner.class)
public class CadenceParserTest {

    private static BluetoothGattCharacteristic crank(int revs, int eventTime) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(
                UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(new byte[] {2, (byte) revs, (byte) (revs >> 8), (byte) eventTime, (byte) (eventTime >> 8)});
        return c;
    }

    @Test
    public void crankRevolutionsPerSecondBecomeRpmAndAnUnchangedEventTimeReadsZero() {
        CadenceParser parser = CadenceParser.getInstance();
        parser.parse(crank(10, 1024));
        assertEquals(90f, parser.parse(crank(13, 3072)).crankCadence, 0.01f);
        assertEquals(0f, parser.parse(crank(13, 3072)).crankCadence, 0.01f);
    }
}
