package app.device.presenter;

/**
 * The screen ScooterPresenter drives: the base device screen plus the AMSU readings its device
 * reports.
 */
public interface ScooterView extends DeviceView {

    void onAmsuReading(int heartRate, int breathRate, int status);
}
