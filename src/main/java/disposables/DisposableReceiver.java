/*
 * Callback that receives a Disposable handed to it.
 */
package disposables;

import io.reactivex.disposables.Disposable;

public interface DisposableReceiver {
    void receive(Disposable disposable);
}
