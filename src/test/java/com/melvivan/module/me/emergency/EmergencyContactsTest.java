package com.melvivan.module.me.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.elnoto.R;
import com.melvivan.entities.EmergencyBean;
import com.melvivan.module.community.AppStart;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.db.RidingDatabaseManager;
import app.user.EmergencyManager;
import backend.BackendServer;
import backend.SosRoutes;
import start.HostNetwork;

/**
 * Me › Emergency contacts: the editor (EmergencyActivity with action 2, as the contact list
 * opens it) uploads the whole list to the server and keeps the same list on the phone, where the
 * SOS screen reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsTest {

    private EmergencyActivity open(EmergencyBean bean) {
        Intent intent = new Intent().putExtra("KEY_ACTION", 2);
        if (bean != null) {
            intent.putExtra("KEY_EMERGENCY_BEAN", bean);
        }
        intent.setClassName("com.elnoto", EmergencyActivity.class.getName());
        EmergencyActivity screen = Robolectric.buildActivity(EmergencyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void addedContactReachesTheServerAndThePhone() throws Exception {
        BackendServer server = AppStart.backend();
        HostNetwork.connectWifi();
        AppStart.signIn("tok-em-add", "7101", "Ann");

        EmergencyActivity screen = open(null);
        ((EditText) screen.findViewById(R.id.act_add_emergency_contact_name_edit)).setText("Bob");
        ((EditText) screen.findViewById(R.id.act_add_emergency_contact_phone_edit)).setText("13800000001");
        screen.findViewById(R.id.top_bar_right_iv).performClick();
        AppStart.waitFor(screen::isFinishing);

        List<Map<String, Object>> onServer = SosRoutes.contacts(server, "tok-em-add");
        assertEquals(1, onServer.size());
        assertEquals("13800000001", onServer.get(0).get("phone"));
        assertEquals("Bob", RidingDatabaseManager.getInstance().getEmergencyContacts("7101").get(0).getContactName());
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void leavingTheListWhileItLoadsNoContactsDoesNotCrash() throws Exception {
        AppStart.signIn("tok-em-none", "7103", "Dee");
        Intent intent = new Intent().setClassName("com.elnoto", EmergencyActivity.class.getName());
        ActivityController<EmergencyActivity> controller = Robolectric.buildActivity(EmergencyActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Object list = controller.get().getSupportFragmentManager().findFragmentByTag("EmergencyFragment");
        Thread worker = (Thread) field(list, "workerThread");
        AtomicReference<Throwable> crash = new AtomicReference<>();
        worker.setUncaughtExceptionHandler((thread, e) -> crash.set(e));

        // The list comes back and reloads; the rider leaves while the database is being read.
        controller.pause();
        synchronized (field(RidingDatabaseManager.getInstance(), "dataManager")) {
            controller.resume();
            for (int i = 0; i < 400 && worker.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(5);
            }
            controller.pause().stop().destroy();
        }
        worker.join(5000);
        assertNull(crash.get());
    }

    @Test
    public void deletedContactLeavesTheServerAndThePhone() throws Exception {
        BackendServer server = AppStart.backend();
        HostNetwork.connectWifi();
        AppStart.signIn("tok-em-del", "7102", "Cid");
        EmergencyBean ann = new EmergencyBean("13800000002", "Ann", "86", "7102", 1, "");
        EmergencyBean bob = new EmergencyBean("13800000003", "Bob", "86", "7102", 1, "");
        RidingDatabaseManager.getInstance().insertEmergency(ann);
        RidingDatabaseManager.getInstance().insertEmergency(bob);
        EmergencyManager.getInstance().setContacts(Arrays.asList(ann, bob));

        EmergencyActivity screen = open(ann);
        screen.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.act_emergency_content_fl).getParentFragmentManager().findFragmentByTag("CommAlertDialog");
        confirm.getDialog().findViewById(R.id.positive_tv).performClick();
        AppStart.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        List<Map<String, Object>> onServer = SosRoutes.contacts(server, "tok-em-del");
        assertEquals(1, onServer.size());
        assertEquals("13800000003", onServer.get(0).get("phone"));
        List<EmergencyBean> onPhone = RidingDatabaseManager.getInstance().getEmergencyContacts("7102");
        assertEquals(1, onPhone.size());
        assertEquals("Bob", onPhone.get(0).getContactName());
    }
}
