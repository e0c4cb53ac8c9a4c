package app.ble.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexUtilsTest {

    @Test
    public void commandFrameCarriesTheTextBetweenHeaderAndTail() {
        String frame = HexUtils.buildCommandFrame("AB");
        assertEquals(26 * 2, frame.length());
        assertEquals("55AAC014014142", frame.substring(0, 14));
        assertEquals("02", frame.substring(50));
        assertEquals("55AA0B1C01A2A077AAC0140141", HexUtils.buildFrameForType("AB", 2).substring(0, 26));
    }

    @Test
    public void hexDecodingIgnoresCaseAndAnOddTail() {
        assertArrayEquals(new byte[] {(byte) 0xAB, 0x0C}, HexUtils.hexToBytes("ab0cF"));
        assertEquals("AB0C", HexUtils.bytesToHex(new byte[] {(byte) 0xAB, 0x0C}));
        assertEquals(0x0201, HexUtils.bytesToInt(new byte[] {1, 2}));
    }

    @Test
    public void advertisingDataKeepsManufacturerEntriesUntilAZeroLength() {
        byte[] adv = {2, 0x01, 0x06, 5, (byte) 0xFF, 0x34, 0x12, 0x7A, 0x7B, 0, 9, 9};
        SparseArray<?> ads = HexUtils.parseAdvertisingData(adv);
        assertEquals(1, ads.size());
        assertArrayEquals(new byte[] {0x7A, 0x7B}, (byte[]) ads.get(0x1234));
    }
}
