package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameParserTest {

    @Test
    public void timeFrameSetsTheBaseOfLaterRecords() {
        // D0 EF, then 16 seconds little-endian.
        assertNull(FrameParser.parseFrame(new byte[] {-48, -17, 0x10, 0, 0, 0, 0}));
        // Type 2 (one data byte) at delta 250 ms, then type 3 at delta -5 (made positive).
        HashMap map = FrameParser.parseFrame(new byte[] {2, (byte) 0xFA, 0, 42, 3, (byte) 0xFB, (byte) 0xFF, 7});
        assertEquals(2, map.size());
        SensorRecord heart = (SensorRecord) map.get(2);
        assertEquals(16250L, heart.timestamp);
        assertEquals("16.250", heart.timeText);
        assertEquals(42, heart.data[0]);
        assertEquals(16005L, ((SensorRecord) map.get(3)).timestamp);
    }

    @Test
    public void unknownOrTruncatedRecordEndsParsing() {
        // Type 2 fits; type 99 is unknown, so the rest is ignored.
        assertEquals(1, FrameParser.parseFrame(new byte[] {2, 0, 0, 1, 99, 0, 0, 1}).size());
        // Type 10 needs 8 data bytes but only 2 follow its header.
        assertTrue(FrameParser.parseFrame(new byte[] {10, 0, 0, 1, 2}).isEmpty());
        assertEquals(-1, FrameParser.getLengthFor(99));
    }

    @Test
    public void frameKindsNeedHeaderAndLength() {
        assertTrue(FrameParser.isStatusFrame(new byte[] {-48, -22, 0, 0, 0, 0, 0}));
        assertTrue(FrameParser.isStatusFrame(new byte[20]) == false);
        assertFalse(FrameParser.isStatusFrame(new byte[] {-48, -22, 0}));
        assertTrue(FrameParser.isDataFrame(new byte[] {-48, -33, 0, 0, 0, 0, 0}));
        assertFalse(FrameParser.isTimeFrame(null));
        // A type-18 frame is neither parsed nor a time frame.
        assertNull(FrameParser.parseFrame(new byte[] {-48, -18, 1, 2, 3, 4, 5}));
    }
}
