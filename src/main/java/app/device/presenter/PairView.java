package app.device.presenter;

/**
 * A device screen that shows the pairing result its device reports.
 */
public interface PairView extends DeviceView {

    void onPairResult(int result);
}
