package com.melvivan.api.retrofit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.model.ScooterAuthInfo;
import com.melvivan.api.retrofit.request.ScooterRequest;
import com.melvivan.model.HttpResp;

import java.util.List;

import backend.BackendServer;
import backend.ScooterRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Scooter binding through the app's signed ScooterRequest: a scooter belongs to one account, shows
 * in that account's authorisation list, and only its owner can unbind it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScooterAuthApiTest {

    private static final String SN = "AA:BB:CC:00:11:22";
    private BackendServer server;
    private RetrofitImpl host;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        ScooterRoutes.register(server);
        host = new CommHttp.Builder().baseURL(server.start()).urlVersion("/v5/").builder();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ScooterRequest request(String token) {
        ScooterRequest request = new ScooterAuthApi(host).getScooterRequest();
        request.withToken(token);
        return request;
    }

    @Test
    public void scooterBelongsToOneAccountUntilItsOwnerUnbindsIt() {
        HttpResp bind = request("owner-token").withDeviceName("My scooter").withSn(SN).bind().blockingFirst();
        assertEquals(0, bind.code);

        List<ScooterAuthInfo> list = request("owner-token").getScooterAuthList().blockingFirst().data;
        assertEquals(1, list.size());
        assertEquals(SN, list.get(0).device_sn);
        assertEquals("My scooter", list.get(0).device_name);

        assertEquals(ScooterRoutes.BOUND_ELSEWHERE,
                request("other-token").withDeviceName("Mine").withSn(SN).bind().blockingFirst().code);
        assertEquals(ScooterRoutes.NOT_BOUND, request("other-token").withSn(SN).unbind().blockingFirst().code);

        assertEquals(0, request("owner-token").withSn(SN).unbind().blockingFirst().code);
        assertTrue(request("owner-token").getScooterAuthList().blockingFirst().data.isEmpty());
    }

    @Test
    public void aRequestWhoseSignDoesNotMatchItsFieldsIsRefused() {
        // The name is signed but unbind does not send it, so the server's signature differs.
        HttpResp resp = request("owner-token").withDeviceName("My scooter").withSn(SN).unbind().blockingFirst();
        assertEquals(1001, resp.code);
    }
}
