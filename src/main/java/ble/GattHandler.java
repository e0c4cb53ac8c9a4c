/*
 * Routes messages by their what code. Codes 130, 113, 114, 115 and 117 go to the matching
 * BleServiceManager methods, and 141 goes to the shared BleDataDispatcher. Codes 116, 140 and 142
 * are ignored, and every other code is passed to each registered listener. While owner.listeners
 * is empty, nothing is handled at all.
 */
package ble;

import android.os.Handler;
import android.os.Message;

import app.ble.BleDataDispatcher;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

import java.util.Map;

final class GattHandler extends Handler {
	private BleServiceManager owner;

	public GattHandler(BleServiceManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final synchronized void handleMessage(Message msg) {

		// Any exception, including a ClassCastException from an obj of the wrong type, is printed
		// and swallowed, so one bad message does not stop the handler.
		try {
			if (owner.listeners.isEmpty()) {
				return;
			} else {

				switch (msg.what) {

				case 130:
					DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
					owner.setDeviceInfo(deviceInfo);
					break;

				case 113:
					owner.onStopMeasure();
					break;

				case 114:
					byte[] retval = (byte[]) msg.obj;
					owner.onBytes(retval);
					break;

				case 115:
					owner.onSendCommand();
					break;

				case 117:
					byte[] buffer = (byte[]) msg.obj;
					owner.onDataReceived(buffer);
					break;

				case 116:

					break;
				case 141:
					byte[] dispatchBuf = (byte[]) msg.obj;
					BleDataDispatcher.getInstance().dispatchData(dispatchBuf);

					break;
				case 140:
					break;

				case 142:
					break;
				default:
					for (Map.Entry listener : owner.listeners.entrySet()) {
						((BleMessageListener) listener.getValue())
								.onMessage(msg);
					}
					break;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
