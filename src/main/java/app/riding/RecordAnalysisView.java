/*
 * Declares what a ride analysis screen shows: its title, the record summary, a score, the route
 * with a float trend series, and a map image. It also takes one call with charts built from
 * several float series and an array of heart rate intervals. Implementations decide how each part
 * is drawn.
 */
package app.riding;

import android.graphics.Bitmap;

import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.model.HeartRateInterval;
import com.melvivan.model.RecordPoint;

import java.util.List;

import app.base.BaseView;

public interface RecordAnalysisView extends BaseView {
    void showTitle(String title);

    void showRecordSummary(DBRidingRecordBean serverRecord);

    void showScore(int score);

    void showRoute(List<RecordPoint> records, List<Float> hepTrend);

    void showMapImage(Bitmap bitmap);

    void showCharts(List<Float> distances,
                             List<Float> speeds,
                             List<Float> speedSamples,
                             List<Float> altitudes,
                             List<Float> heartRates,
                             List<Float> gpsCadences,
                             List<Float> ediaCadences,
                             List<Float> ediaSpeeds,
                             HeartRateInterval[] intervals);
}
