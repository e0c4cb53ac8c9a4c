package listener;

/**
 * A tap on a row of a device's function list; the row's item type is passed on.
 */
public interface OtaStatusListener {
    void onItemClick(int type);
}
