package app.cadence;

import static org.junit.Assert.assertArrayEquals;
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

    private static BluetoothGattCharacteristic wheel(int revs, int eventTime) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(
                UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(new byte[] {1, (byte) revs, (byte) (revs >> 8), 0, 0, (byte) eventTime, (byte) (eventTime >> 8)});
        return c;
    }

    @Test
    public void aStandingWheelReadsNoSpeedButKeepsTheDistanceRidden() {
        CadenceParser parser = CadenceParser.getInstance();
        parser.parse(wheel(100, 1024));
        parser.parse(wheel(110, 2048));
        // The wheel stopped: the sensor repeats its last event. 10 revolutions of 2.34 m are ridden.
        CadenceParser.CadenceData still = parser.parse(wheel(110, 2048));
        assertEquals(0f, still.speed, 0.01f);
        assertEquals(23.4f, still.distance, 0.01f);
        assertEquals(257.4f, still.totalDistance, 0.01f);
    }

    @Test
    public void crankRevolutionsPerSecondBecomeRpmAndAnUnchangedEventTimeReadsZero() {
        CadenceParser parser = CadenceParser.getInstance();
        parser.parse(crank(10, 1024));
        assertEquals(90f, parser.parse(crank(13, 3072)).crankCadence, 0.01f);
        assertEquals(0f, parser.parse(crank(13, 3072)).crankCadence, 0.01f);
    }
    @Test
    public void vendorPacketIsUnscrambledThenReadAsCrankData() {
        // Each byte is XORed with 0xA5 and the byte before it, then the order is reversed and the
        // 0x02 (crank data) flags byte put in front.
        assertArrayEquals(new byte[] {0x02, (byte) 0xA4, (byte) 0xA5}, CadenceParser2.xorAndReverse(new byte[] {0x00, 0x01}));
        CadenceParser2 parser = CadenceParser2.getInstance();
        // 10 crank revolutions at 1 s, then 13 at 3 s (in 1/1024 s), as the sensor scrambles them.
        parser.parse(new GattValueReader(CadenceParser2.xorAndReverse(new byte[] {(byte) 0xA1, 0x04, (byte) 0xA1, 0x0E})));
        float rpm = parser.parse(new GattValueReader(CadenceParser2.xorAndReverse(
                new byte[] {(byte) 0xA9, 0x0C, (byte) 0xA9, 0x01}))).crankCadence;
        assertEquals(90f, rpm, 0.01f);
    }
}
