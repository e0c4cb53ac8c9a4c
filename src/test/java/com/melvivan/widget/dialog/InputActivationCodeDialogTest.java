package com.melvivan.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoto.R;
import com.melvivan.api.retrofit.model.ActivationCodeInfo;
import com.melvivan.api.retrofit.newapi.services.PikaServiceApi;
import com.melvivan.model.HttpResp;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.ScooterRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Pika2 activation prompt: the code typed in the dialog goes to the listener, which looks it
 * up; a code nobody paid for does not come back "sold", so nothing is activated.
 */
@RunWith(RobolectricTestRunner.class)
public class InputActivationCodeDialogTest {

    @Test
    public void typedCodeIsLookedUpAndAnUnpaidCodeIsNotSold() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();

        List<String> codes = new ArrayList<>();
        InputActivationCodeDialog dialog = new InputActivationCodeDialog();
        dialog.setActivationCodeListener(codes::add);
        dialog.show(activity.getSupportFragmentManager(), "activation");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        EditText field = dialog.getDialog().findViewById(R.id.edit_activation_edt);
        field.setText("K3Y0000000000016");
        dialog.getDialog().findViewById(R.id.confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("K3Y0000000000016"), codes);
        assertFalse(dialog.isAdded());

        BackendServer server = new BackendServer();
        ScooterRoutes.register(server);
        try {
            PikaServiceApi api = new Retrofit.Builder().baseUrl(server.start() + "/")
                    .addConverterFactory(GsonConverterFactory.create()).build().create(PikaServiceApi.class);
            HttpResp<ActivationCodeInfo> info = api.getActivationCodeInfo(codes.get(0)).execute().body();
            assertEquals(0, info.code);
            assertNotEquals("sold", info.data.getStatus());
        } finally {
            server.stop();
        }
    }
}
