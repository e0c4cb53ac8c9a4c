/*
 * Feeds command reports from the AlarmDevice singleton into the shared DevicePresenter status
 * handlers for device type 2. A caller turns the feed on with startListening and off with
 * stopListening. Both look up the singleton with the application-wide context rather than the
 * context passed to the constructor.
 */
package app.device.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvivan.application.ElnetroApp;

import app.device.ota.OtaCommandParser;
import alarm.AlarmDevice;

public class DeviceScanPresenter extends DevicePresenter<DeviceView> {

    public DeviceScanPresenter(Context context) {
        super(context);
    }


    @Override
    protected int getDeviceType() {
        return 2;
    }

    /**
     * Adds the final listener to the AlarmDevice singleton. Pair each call with stopListening so
     * the same instance is removed.
     */
    public void startListening() {
        AlarmDevice.getInstance(ElnetroApp.appContext).registerListener(listener);
    }

    public void stopListening() {
        AlarmDevice.getInstance(ElnetroApp.appContext).unregisterListener(listener);
    }

    /**
     * Parser actions map to status handlers out of order (02 to G, 05 to C and so on); keep
     * this mapping. Query, info, power and unknown reports are ignored. The field is final so
     * register and unregister see one instance.
     */
    private final OtaCommandParser listener = new OtaCommandParser() {
        // Each action override passes its status value unchanged to the outer presenter's matching
        // onStatus method.
        @Override
        public void onAction02(final int status) {
            onStatusG(status);
        }

        @Override
        public void onAction05(final int status) {
            onStatusC(status);
        }

        @Override
        public void onAction06(final int status) {
            onStatusD(status);
        }

        @Override
        public void onAction07(final int status) {
            onStatusA(status);
        }

        @Override
        public void onAction08(final int status) {
            onStatusE(status);
        }

        @Override
        public void onAction09(final int status) {
            onStatusF(status);
        }

        @Override
        public void onAction0B(final int status) {
            onStatusB(status);
        }

        @Override
        public void onQueryResult(@NonNull final String s) {
        }

        @Override
        public void onInfoReport(@NonNull final String s) {
        }

        @Override
        public void onPowerChanged(final boolean isCharging) {
        }

        @Override
        public void onUnknownCommand() {
        }
    };



}
