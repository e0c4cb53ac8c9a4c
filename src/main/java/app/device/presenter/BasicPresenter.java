/*
 * Binds the shared DevicePresenter behavior to device type 4 and the plain DeviceView.
 */
package app.device.presenter;

import android.content.Context;

public class BasicPresenter extends DevicePresenter<DeviceView> {


    public BasicPresenter(Context context) {
        super(context);
    }

    @Override
    protected int getDeviceType() {
        return 4;
    }

}
