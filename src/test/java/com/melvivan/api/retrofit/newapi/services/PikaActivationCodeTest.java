package com.melvivan.api.retrofit.newapi.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.melvivan.api.retrofit.model.ActivationCodeInfo;
import com.melvivan.model.HttpResp;

import backend.BackendServer;
import backend.ScooterRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Pika2 purchase check: a firmware activation code only unlocks a version once it is sold;
 * the app activates only on status "sold".
 */
public class PikaActivationCodeTest {

    private BackendServer server;
    private ScooterRoutes routes;
    private PikaServiceApi api;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        routes = ScooterRoutes.register(server);
        String base = server.start();
        api = new Retrofit.Builder().baseUrl(base + "/v5/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(PikaServiceApi.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unpaidCodeIsNotSoldAndCannotBeActivated() throws Exception {
        HttpResp<ActivationCodeInfo> info = api.getActivationCodeInfo("ABCD1234EFGH5678").execute().body();
        assertEquals(0, info.code);
        assertNotEquals("sold", info.data.getStatus());

        HttpResp<Object> report = api.reportActivationCodeActivated("PikaBoost2", "ABCD1234EFGH5678",
                "AA:BB:CC:DD:EE:FF", 1).execute().body();
        assertEquals(ScooterRoutes.ACTIVATION_REFUSED, report.code);
    }

    @Test
    public void malformedCodeIsInvalid() throws Exception {
        HttpResp<ActivationCodeInfo> info = api.getActivationCodeInfo("ABCD1234").execute().body();
        assertEquals(ScooterRoutes.INVALID_ACTIVATION_CODE, info.code);
        assertNull(info.data);
    }

    @Test
    public void soldCodeActivatesOneScooterOnly() throws Exception {
        routes.sellActivationCode("PRO0000000000001", "pro");
        HttpResp<ActivationCodeInfo> info = api.getActivationCodeInfo("PRO0000000000001").execute().body();
        assertEquals("sold", info.data.getStatus());
        assertEquals("pro", info.data.getVersion());

        assertEquals(0, api.reportActivationCodeActivated("PikaBoost2", "PRO0000000000001",
                "AA:BB:CC:DD:EE:FF", 1).execute().body().code);
        assertEquals(ScooterRoutes.ACTIVATION_REFUSED, api.reportActivationCodeActivated("PikaBoost2",
                "PRO0000000000001", "11:22:33:44:55:66", 1).execute().body().code);
    }
}
