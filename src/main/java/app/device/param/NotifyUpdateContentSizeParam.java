/*
 * Holds the total content size and the current progress, with progress set to 0 at construction.
 * toBytes sends only the size until progress is set above zero, then sends size followed by
 * progress.
 */
package app.device.param;

import app.protocol.BaseParameter;
import util.ByteArrayFormatter;

public class NotifyUpdateContentSizeParam extends BaseParameter {

    private int contentSize;
    private int currentProgress;
    public NotifyUpdateContentSizeParam(int size){
        contentSize = size;
        currentProgress = 0;
    }
    @Override
    public byte[] toBytes() {
        // A zero or negative progress selects the short form, so the same object's output grows
        // once progress becomes positive.
        if (currentProgress <= 0){
            return ByteArrayFormatter.intToBytes(contentSize);
        }else {
            // The progress copy starts right after however many bytes intToBytes produced for the
            // size, inside a fixed 8-byte array.
            byte[] bytes = new byte[8];
            byte[] contentSizeBytes = ByteArrayFormatter.intToBytes(contentSize);
            byte[] currentProgressBytes = ByteArrayFormatter.intToBytes(currentProgress);
            System.arraycopy(contentSizeBytes,0,bytes,0,contentSizeBytes.length);
            System.arraycopy(currentProgressBytes,0,bytes,contentSizeBytes.length,currentProgressBytes.length);
            return bytes;
        }
    }

    public int getContentSize() {
        return contentSize;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Chainable, so progress can be set right after construction.
     */
    public NotifyUpdateContentSizeParam setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        return this;
    }

    @Override
    public String toString() {
        return "NotifyUpdateContentSizeParam{" +
                "contentSize=" + contentSize +
                ", currentProgress=" + currentProgress +
                "} " + super.toString();
    }
}
