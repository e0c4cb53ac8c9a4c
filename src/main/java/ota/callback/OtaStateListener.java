/*
 * Reports either a ready CommandBase helper or a BaseError.
 */
package ota.callback;

import app.protocol.BaseError;
import app.protocol.CommandBase;

public interface OtaStateListener {

    void onControllerReady(CommandBase helper);
    void onError(BaseError error);
}
