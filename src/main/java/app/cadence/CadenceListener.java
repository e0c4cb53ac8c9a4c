package app.cadence;

import ble2.BleListener;

/**
 * CadenceDevice reports 0 through this listener when the connection is lost.
 */
public interface CadenceListener extends BleListener {
	/**
	 * @param newCadence 踏频值 rpm
	 */
	void onCadenceChanged(int newCadence);
}
