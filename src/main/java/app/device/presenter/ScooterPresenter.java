package app.device.presenter;

import android.content.Context;

import app.badge.AnalyticsEvents;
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
    public void onModeSelected(int mode) {
        super.onModeSelected(mode);
        // Tracked after super so the event follows the base mode handling.
        AnalyticsEvents.logHeartRateDevice(ElnetroApp.appContext, true);
    }

    @Override
    public void onColorChanged(int r, int g, int b) {
        // The view may already be detached, so the callback is dropped then.
        if(isViewAttached()) {
            getView().onColorChanged(r, g, b);
        }
    }


}
