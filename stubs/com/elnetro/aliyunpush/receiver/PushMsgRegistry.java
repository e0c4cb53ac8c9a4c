// Stand-in for the app's Aliyun push wrapper library (com.elnetro.aliyunpush), which is not served:
// the registry the push receiver hands incoming pushes to. There is no push service here; a host
// (a test, the start command) delivers a push with onNotification / onMessage / onNotificationOpened,
// as the SDK's receiver would.
package com.elnetro.aliyunpush.receiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushMsgRegistry {

    public interface PushMessageCallback {
        /** A notification was shown; extraMap is its JSON extra map. */
        void show(String title, String summary, String extraMap);

        /** A pass-through message arrived (not shown). */
        void show(String messageId, String appId, String traceInfo, String title, String content);

        /** The user opened a notification. */
        void show(String title, String summary, int openType, String extraMap);
    }

    private final List<PushMessageCallback> callbacks = new CopyOnWriteArrayList<>();

    public void registerMsgCallback(PushMessageCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void onNotification(String title, String summary, String extraMap) {
        for (PushMessageCallback c : callbacks) {
            c.show(title, summary, extraMap);
        }
    }

    public void onMessage(String messageId, String appId, String traceInfo, String title, String content) {
        for (PushMessageCallback c : callbacks) {
            c.show(messageId, appId, traceInfo, title, content);
        }
    }

    public void onNotificationOpened(String title, String summary, int openType, String extraMap) {
        for (PushMessageCallback c : callbacks) {
            c.show(title, summary, openType, extraMap);
        }
    }
}
