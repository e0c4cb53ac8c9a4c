/*
 * Logs each status change reported by the NIM SDK. When the new status means the SDK will not log
 * back in by itself, it logs out through UserEngine and opens HomeActivity with a kick-out action.
 */
package com.elnoto.engine.user;

import android.content.Intent;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.elnoto.application.SmartRidingApp;
import com.elnoto.module.home.HomeActivity;

class UserStatusListener$3 implements Observer<StatusCode> {
    final UserStateManager manager;
    
    UserStatusListener$3(final UserStateManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onEvent(final StatusCode statusCode) {
        manager.logger.log("User status changed to: " + statusCode);
        // Only statuses for which wontAutoLogin() is true end the session. Any other status is
        // just logged.
        if (statusCode.wontAutoLogin()) {
            manager.logger.log("\u5f02\u5e38\u9000\u51fa===========: ");
            UserEngine.getInstance().logout();
            // The activity is started from the application context, not from an activity. That is
            // why the new-task flag below is required.
            final Intent intent = new Intent(SmartRidingApp.app, HomeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(268435456);
            intent.setAction("smart4u.action.yunxin_kictout");
            SmartRidingApp.app.startActivity(intent);
        }
    }
}
