package app.device.presenter;

/**
 * A device screen that shows the range (distance) state its device reports.
 */
public interface RangeView extends DeviceView {

    void onRangeChanged(int rangeState);
}
