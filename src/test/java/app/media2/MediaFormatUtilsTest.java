package app.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a picked or posted file is told to be a video, and how a video's length is shown. */
@RunWith(RobolectricTestRunner.class)
public class MediaFormatUtilsTest {

    @Test
    public void aVideoIsKnownByItsExtensionInEitherCase() {
        assertTrue(MediaFormatUtils.isVideoFile("http://127.0.0.1/oss/ride.mp4"));
        assertTrue(MediaFormatUtils.isVideoFile("http://127.0.0.1/oss/ride.webm"));
        assertTrue(MediaFormatUtils.isVideoFile("http://127.0.0.1/oss/ride.MP4"));
        assertFalse(MediaFormatUtils.isVideoFile("http://127.0.0.1/oss/lake.jpg"));
        assertFalse(MediaFormatUtils.isVideoFile(null));
    }

    @Test
    public void durationsShowHoursOnlyWhenThereAreAny() {
        assertEquals("01:05", MediaFormatUtils.formatDuration(65_999));
        assertEquals("1:02:05", MediaFormatUtils.formatDuration(3_725_000));
        assertEquals("0:01:05", MediaFormatUtils.formatDurationMs(65_000));
    }
}
