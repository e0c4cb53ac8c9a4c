// Stand-in for the app's Aliyun push wrapper library (com.elnetro.aliyunpush), which is not served:
// the result callback of its calls.
package com.elnetro.aliyunpush.callback;

public interface WCommCallback {
    void success(String s);

    void fail(String msg);
}
