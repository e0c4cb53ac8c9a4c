/*
 * Forwards every BleDeviceCallback event unchanged to the controller's callback field. The field
 * is read on each call, so a replaced or cleared callback takes effect at once. Events that arrive
 * while it is null are dropped without error.
 */
package ble;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

final class DelegatingListener implements BleDeviceCallback {
	private BleDeviceController target;

	/**
	 * target must be non-null, because every event dereferences it.
	 */
	DelegatingListener(BleDeviceController target) {
		this.target = target;
	}

	@Override
	public final void onDeviceFlags(byte[] value) {
		if (target.callback == null)
			return;
		target.callback.onDeviceFlags(value);
	}

	@Override
	public final void onParamRead(short commandId, byte[] value) {
		if (target.callback == null)
			return;
		this.target.callback.onParamRead(commandId, value);
	}

	@Override
	public final void onDataPacket(byte[] value) {
		if (target.callback == null)
			return;
		target.callback.onDataPacket(value);
	}

	@Override
	public final void onTimeFrame(byte[] value) {
		if (target.callback == null)
			return;
		target.callback.onTimeFrame(value);
	}

	@Override
	public final void onRawData(byte[] value) {
		if (target.callback == null)
			return;
		target.callback.onRawData(value);
	}

	@Override
	public final void onStatusData(byte[] value) {
		if (target.callback == null)
			return;
		target.callback.onStatusData(value);
	}

	@Override
	public final void onDisconnected() {
		if (target.callback == null)
			return;
		target.callback.onDisconnected();
	}

	@Override
	public final void onDeviceInfo(DeviceInfo deviceInfo) {
		if (target.callback == null)
			return;
		target.callback.onDeviceInfo(deviceInfo);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (target.callback == null)
			return;
		target.callback.handleMessage(msg);
	}

}
