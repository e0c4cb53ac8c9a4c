package app.device.presenter;

/**
 * Receives the cadence (crank revolutions per minute) that a cadence sensor reports, for the
 * screen that shows it.
 */
public interface CadenceDataListener {
    void onCadenceValueReceived(int cadence);
}
