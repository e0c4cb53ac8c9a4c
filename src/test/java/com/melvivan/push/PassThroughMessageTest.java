package com.melvivan.push;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.elnetro.aliyunpush.AliPushHandle;
import com.melvivan.entities.DBRidingRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.db.RidingDatabaseManager;

/** A pass-through message (not shown) whose system notice grants a label labels the ride it names. */
@RunWith(RobolectricTestRunner.class)
public class PassThroughMessageTest {

    @Test
    public void aGrantedLabelIsStoredOnTheRideTheServerNames() throws Exception {
        DBRidingRecordBean ride = new DBRidingRecordBean();
        ride.userId = "rider-label";
        ride.start_time = 1700000000000L;
        ride.valid = 1;
        ride.server_id = 4242L;
        int id = RidingDatabaseManager.getInstance().saveRecord(ride);

        String extend = "{\\\"activity_id\\\":\\\"4242\\\",\\\"label_identification\\\":\\\"moon-2026\\\"}";
        String notice = "{\"type\":5,\"data\":{\"systemMsgType\":\"GRANT_LABEL\",\"extend\":\"" + extend + "\"}}";
        String content = new org.json.JSONObject().put("ext", notice).toString();
        AliPushHandle.getInstance().getPushMsgRegistry().onMessage("m1", "app", "", "Label", content);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The label is written on the app's io thread.
        for (int i = 0; i < 100 && RidingDatabaseManager.getInstance().getRecordById(id).label == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("moon-2026", RidingDatabaseManager.getInstance().getRecordById(id).label);
    }
}
