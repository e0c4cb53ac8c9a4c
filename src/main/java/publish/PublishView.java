/*
 * Callbacks the presenter uses to show publish progress, success and failure.
 */
package publish;

import mvp.BaseView;

public interface PublishView extends BaseView {

    void showPublishSuccess(int flag, String info);

    void showPublishStarted();

    void showPublishError();
}
