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
     * Pair each call with stopListening, which removes the same listener instance.
     */
    public void startListening() {
        AlarmDevice.getInstance(ElnetroApp.appContext).registerListener(listener);
    }

    public void stopListening() {
        AlarmDevice.getInstance(ElnetroApp.appContext).unregisterListener(listener);
    }

    /**
     * Parser codes map to status handlers out of letter order (A to G, B to C and so on); keep
     * this mapping. Query, info, power and unknown reports are ignored. The field is final so
     * register and unregister see one instance.
     */
    private final OtaCommandParser listener = new OtaCommandParser() {
        @Override
        public void onCodeA(final int status) {
            onStatusG(status);
        }

        @Override
        public void onCodeB(final int status) {
            onStatusC(status);
        }

        @Override
        public void onCodeE(final int status) {
            onStatusD(status);
        }

        @Override
        public void onCodeF(final int status) {
            onStatusA(status);
        }

        @Override
        public void onCodeG(final int status) {
            onStatusE(status);
        }

        @Override
        public void onCodeH(final int status) {
            onStatusF(status);
        }

        @Override
        public void onCodeI(final int status) {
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
