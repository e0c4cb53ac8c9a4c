/*
 * A Runnable that sends one Message through the owner's serviceMessenger, printing and swallowing
 * any failure.
 */
package ble;

import android.os.Message;

final class MessageSender implements Runnable {
	private BleServiceManager owner;
	private Message message;

	MessageSender(BleServiceManager owner, Message message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			owner.serviceMessenger.send(this.message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
