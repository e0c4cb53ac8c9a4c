package app.device.presenter;

/**
 * A device screen that shows the heart rate its device reports; the presenter hands each reading
 * on as a range change.
 */
public interface RangeView extends DeviceView {

    void onHeartRateReceived(int heartRate);

    default void onRangeChanged(int rangeState) {
        onHeartRateReceived(rangeState);
    }
}
