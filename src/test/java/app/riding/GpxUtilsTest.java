package app.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.RidingBookBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpxUtilsTest {

    @Before
    public void setUp() {
        ElnetroApp.appContext = RuntimeEnvironment.getApplication();
        GpxUtils.baseDir = ElnetroApp.appContext.getExternalFilesDir(null);
    }

    private static RidingBookBean.GpxRidingData point(String lat, String lon, int hr, double distance) {
        RidingBookBean.GpxRidingData data = new RidingBookBean.GpxRidingData();
        data.setPoints(new RidingBookBean.MyLatLng(lat, lon));
        data.setEle("12.5");
        data.setTime("2026-12-16T05:00:00Z");
        data.hr = hr;
        data.speed = 18.5f;
        data.distance = distance;
        return data;
    }

    @Test
    public void aWrittenTrackReadsBackWithItsPointsAndTotals() throws Exception {
        RidingBookBean bean = new RidingBookBean();
        bean.setName("Morning ride");
        bean.setDistance("1.25");
        bean.startWorkoutTime = "2026-12-16T05:00:00Z";
        bean.id = 42;
        bean.avgSpeed = 17.5f;
        bean.timeConsuming = 300;
        List<RidingBookBean.GpxRidingData> points = new ArrayList<>();
        points.add(point("30.0", "120.0", 98, 0.0));
        points.add(point("30.001", "120.002", 120, 0.25));
        bean.setRidingdatas(points);

        String path = GpxUtils.writeGpx("ride42.gpx", bean);
        assertNotNull(path);
        RidingBookBean read = GpxUtils.readGpx(new FileInputStream(path));

        assertEquals("Morning ride", read.getName());
        assertEquals("1.25", read.getDistance());
        assertEquals(42, read.id);
        assertEquals(17.5f, read.avgSpeed, 0f);
        assertEquals(300, read.timeConsuming);
        assertEquals(2, read.getRidingdatas().size());
        RidingBookBean.GpxRidingData second = read.getRidingdatas().get(1);
        assertEquals("30.001", second.getPoints().getLat());
        assertEquals("120.002", second.getPoints().getLng());
        assertEquals("12.5", second.getEle());
        assertEquals(120, second.hr);
        assertEquals(0.25, second.distance, 0);
    }

    @Test
    public void aNegativeIdIsNotRestored() throws Exception {
        String gpx = "<gpx><trk><name>x</name><extensions><id>-1</id></extensions><trkseg/></trk></gpx>";
        RidingBookBean read = GpxUtils.readGpx(new ByteArrayInputStream(gpx.getBytes(StandardCharsets.UTF_8)));
        assertEquals(0, read.id);
        assertEquals(0, read.getRidingdatas().size());
    }
}
