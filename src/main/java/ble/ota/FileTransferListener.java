/*
 * Callbacks for a file transfer's start offset and final size, with the path.
 */
package ble.ota;

public interface FileTransferListener {

    void onStart(long offset, String path);

    void onFinish(long size, String path);

}
