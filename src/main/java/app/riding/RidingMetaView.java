package app.riding;

import com.melvivan.aidl.riding.GpsMetaBean;
import com.melvivan.aidl.riding.RidingMetaBean;

import java.util.List;

import app.base.BaseView;

/**
 * Callbacks for a ride's lifecycle and its live readings: speeds, signal, temperature and battery.
 */
public interface RidingMetaView extends BaseView {
    void onRidingStarted();

    void onRidingResumed();

    void showRidingMeta(RidingMetaBean meta);

    void showRidingStats(int leftType, int middleType, int rightType);

    void onRidingFinished();

    void onGpsLost();

    void showSignal(int signal);

    void showTemperature(int temp);

    void showBattery(int battery);

    /**
     * Adds a GPS track, which GpsTrackPresenter delivers.
     */
    interface GpsMetaView extends RidingMetaView {
        void showGpsTrack(List<GpsMetaBean> track);
    }
}
