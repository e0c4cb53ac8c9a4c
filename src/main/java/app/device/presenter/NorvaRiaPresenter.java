/*
 * Narrows scan results for device type 3. While the BLE sensor is idle, a NorvaRia device or an
 * AMSU-type result ends the scan and is shown to the view through the main handler. Anything not
 * consumed here goes on to the base presenter.
 */
package app.device.presenter;

import android.content.Context;

import com.elnetro.ble.NorvaRiaDevice;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.ScanResultData;

import ble2.BleManager;

public class NorvaRiaPresenter extends DevicePresenter<NorvaRiaView> {

    public NorvaRiaPresenter(Context context) {
        super(context);
    }

    private void notifyDeviceData(NorvaRiaDevice device){
        if(isViewAttached()){
            getView().showDeviceData(device);
        }
    }

    private void notifyAmsuAlert(){
        if(isViewAttached()){
            getView().showAmsuAlert();
        }
    }


    @Override
    protected int getDeviceType() {
        return 3;
    }



    /**
     * A NorvaRia result with no main handler still reaches super after stopScan. An AMSU result
     * returns whether or not there is a handler.
     */
    @Override
    public void onDeviceFound(final ScanResultData result) {

        if (!BleManager.getInstance().isSensorActive()) {
            if (result instanceof NorvaRiaDevice) {
                stopScan();
                NorvaRiaDevice device = (NorvaRiaDevice) result;
                if (mainHandler != null) {
                    mainHandler.post(() -> notifyDeviceData(device));
                    return;
                }
            }else if(DeviceTypeEnum.AMSU == result.typeEnum){
                stopScan();
                if (mainHandler != null) {
                    mainHandler.post(() -> notifyAmsuAlert());
                }
                return;
            }
        }
        super.onDeviceFound(result);
    }
}
