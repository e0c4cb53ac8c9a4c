package app.device.param;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The firmware-update parameters as they go out in the device's OTA frames. */
@RunWith(RobolectricTestRunner.class)
public class OtaParamEncodingTest {

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void blockRequestIsOffsetThenLengthBigEndian() {
        assertArrayEquals(bytes(0x00, 0x01, 0x20, 0x00, 0x02, 0x00),
                new FirmwareUpdateBlockParam(0x12000, 0x200).toBytes());
        assertArrayEquals(new byte[6], new FirmwareUpdateBlockParam().toBytes());
        // Only the low 16 bits of the length fit.
        assertArrayEquals(bytes(0, 0, 0, 1, 0x23, 0x45), new FirmwareUpdateBlockParam(1, 0x12345).toBytes());
    }

    @Test
    public void contentSizeCarriesProgressOnlyWhenPositive() {
        NotifyUpdateContentSizeParam param = new NotifyUpdateContentSizeParam(0x0A0B0C0D);
        assertArrayEquals(bytes(0x0A, 0x0B, 0x0C, 0x0D), param.toBytes());
        assertArrayEquals(bytes(0x0A, 0x0B, 0x0C, 0x0D, 0, 0, 0, 50), param.setCurrentProgress(50).toBytes());
        assertArrayEquals(bytes(0x0A, 0x0B, 0x0C, 0x0D), param.setCurrentProgress(-1).toBytes());
    }
}
