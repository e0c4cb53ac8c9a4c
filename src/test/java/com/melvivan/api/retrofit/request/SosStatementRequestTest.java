package com.melvivan.api.retrofit.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.SosStatementApi;
import com.melvivan.api.retrofit.model.LangContent;
import com.melvivan.model.HttpResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.config.ServerConfig;
import backend.BackendServer;
import backend.SosRoutes;

/** The SOS event (signed, with the rider's position) and the SOS statement, as the SOS workers send them. */
@RunWith(RobolectricTestRunner.class)
public class SosStatementRequestTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = SosRoutes.register(new BackendServer());
        ServerConfig.setBaseUrl(server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    private SosStatementRequest request() {
        return new SosStatementApi(CommHttp.getHttpHostV4()).getSosStatementRequest();
    }

    @Test
    public void theSosEventReachesTheServerWithThePosition() throws Exception {
        SosStatementRequest request = request();
        request.withLat("22.54").withLng("114.05").withToken("t0ken");

        HttpResp resp = request.sendSosEvent().execute().body();

        assertTrue(resp.isSuccessful());
        List<Map<String, Object>> events = SosRoutes.events(server);
        assertEquals(1, events.size());
        assertEquals(22.54, (Double) events.get(0).get("latitude"), 1e-9);
        assertEquals(114.05, (Double) events.get(0).get("longitude"), 1e-9);
        assertEquals("t0ken", events.get(0).get("token"));
    }

    @Test
    public void anEventWithoutAPositionIsRefused() throws Exception {
        HttpResp resp = request().withLat(null).sendSosEvent().execute().body();

        assertEquals(SosRoutes.BAD_POSITION, resp.getCode());
        assertTrue(SosRoutes.events(server).isEmpty());
    }

    @Test
    public void theStatementComesInTheAppLanguageOrNotAtAll() throws Exception {
        assertNull(request().fetchContent().execute().body().getData());

        SosRoutes.publishStatement(server, "en", "SOS", "Your contacts get your position.");
        LangContent content = request().fetchContent().execute().body().getData();

        assertEquals("SOS", content.title);
        assertEquals("Your contacts get your position.", content.content);
    }
}
