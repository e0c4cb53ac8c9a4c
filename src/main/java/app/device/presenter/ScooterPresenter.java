package app.device.presenter;

import android.content.Context;

import app.badge.AnalyticsEvents;
import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.model.DeviceModel;
import com.melvivan.application.ElnetroApp;

public class ScooterPresenter extends DevicePresenter<ScooterView> {

    public ScooterPresenter(Context context) {
        super(context);
    }

    @Override
    protected int getDeviceType() {
        // This type value differs from the 6 used by ScooterConnectPresenter's scan filter.
        return 5;
    }

    @Override
    public void onDeviceConnected(int deviceType) {
        super.onDeviceConnected(deviceType);
        // Tracked after super so the event follows the base connect handling.
        AnalyticsEvents.logHeartRateDevice(ElnetroApp.appContext, true);
    }

    @Override
    public void onAmsuReading(int heartRate, int breathRate, int status) {
        // The view may already be detached, so the callback is dropped then.
        if(isViewAttached()) {
            getView().onAmsuReading(heartRate, breathRate, status);
        }
    }

    private DeviceTypeEnum modelType() {
        DeviceModel model = getDeviceModel();
        return model == null ? null : model.typeEnum;
    }

    /** The AMSU sensor's page, which lays out its own rows. */
    public boolean isCustomLayout() {
        return modelType() == DeviceTypeEnum.AMSU;
    }

    /** A device of this presenter with no known model: only the connection rows are shown. */
    public boolean isSimpleLayout() {
        return getDeviceModel() != null && modelType() == null;
    }

    /** The Pika Lite scooter's page. */
    public boolean isLiteLayout() {
        return modelType() == DeviceTypeEnum.PIKA_LITE;
    }

    /** The Pika Boost scooter's compact page. */
    public boolean isCompactLayout() {
        return modelType() == DeviceTypeEnum.PIKA_BOOST;
    }

}
