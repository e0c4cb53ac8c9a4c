package listener;

/**
 * Clicks on the rows of a device's function list (LtsAdapter): a function row passes its type,
 * the connection row asks to connect again.
 */
public interface DeviceFuncListener {
    void onFuncEvent(int funcType);

    void onReconnect();
}
