/*
 * Notified by RidingServiceProxy when the service binding connects or dies.
 */
package riding;

public interface RidingStateListener {
    void onConnected();
    void onDisconnected();
}
