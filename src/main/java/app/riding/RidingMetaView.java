package app.riding;

import com.melvivan.aidl.riding.GpsMetaBean;
import com.melvivan.aidl.riding.RidingMetaBean;

import java.util.List;

import app.base.BaseView;

/**
 * Callbacks for a ride's lifecycle and its live readings: speeds, heart rate, cadence and GPS level.
 */
public interface RidingMetaView extends BaseView {
    void onRidingStarted();

    void onRidingResumed();

    void showRidingMeta(RidingMetaBean meta);

    void showRidingStats(int leftType, int middleType, int rightType);

    void onRidingFinished();

    void onRidingEnded();

    void showHeartRate(int heartRate);

    void showCadence(int cadence);

    void showGpsLevel(int level);

    /**
     * Adds a GPS track, which GpsTrackPresenter delivers.
     */
    interface GpsMetaView extends RidingMetaView {
        void showGpsTrack(List<GpsMetaBean> track);
    }
}
