package app.riding;

import static org.junit.Assert.assertEquals;

import com.melvivan.entities.DBGPSBean;
import com.melvivan.model.RecordPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DouglasPeuckerReducerTest {

    private static List<RecordPoint> track(double[][] latLon) {
        List<RecordPoint> points = new ArrayList<>();
        for (double[] p : latLon) {
            points.add(new RecordPoint(p[0], p[1]));
        }
        return points;
    }

    @Test
    public void pointsNearTheChordAreDroppedAndTheCornerIsKept() {
        // An L-shaped track: east along lat 0 with a 0.00001° wobble, then north.
        List<RecordPoint> points = track(new double[][]{
                {0, 0}, {0.00001, 0.001}, {0, 0.002}, {0, 0.003},
                {0.001, 0.003}, {0.002, 0.003}});
        List<RecordPoint> kept = DouglasPeuckerReducer.reducePoints(points, 0.0001, null, null, false);
        assertEquals(3, kept.size());
        assertEquals(points.get(0), kept.get(0));
        assertEquals(points.get(3), kept.get(1));
        assertEquals(points.get(5), kept.get(2));
    }

    @Test
    public void speedsFollowTheKeptPointsAndConvertToMiles() {
        List<RecordPoint> points = track(new double[][]{{0, 0}, {0, 0.001}, {0.001, 0.001}});
        ArrayList<DBGPSBean> beans = new ArrayList<>();
        for (float speed : new float[]{10f, 20f, 30f}) {
            DBGPSBean bean = new DBGPSBean();
            bean.speed = speed;
            beans.add(bean);
        }
        List<Float> speeds = new ArrayList<>();
        List<RecordPoint> kept = DouglasPeuckerReducer.reducePoints(points, 0.00001, beans, speeds, true);
        assertEquals(3, kept.size());
        assertEquals(3, speeds.size());
        assertEquals(20f * 0.6213712f, speeds.get(1), 0.0001f);
    }

    @Test
    public void aStraightTrackKeepsOnlyItsEnds() {
        List<RecordPoint> points = track(new double[][]{{0, 0}, {0, 1}, {0, 2}, {0, 3}});
        assertEquals(2, DouglasPeuckerReducer.reducePoints(points, 0.01, null, null, false).size());
    }
}
