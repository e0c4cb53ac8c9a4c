package com.melvivan.api.retrofit.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.api.BadgeRequestApi;
import com.melvivan.api.retrofit.api.MoonEventApi;
import com.melvivan.api.retrofit.model.BadgeListData;
import com.melvivan.api.retrofit.model.MoonEventInfo;
import com.melvivan.model.HttpResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.EventRoutes;

/**
 * Data path: the badge list and a badge's detail, and signing up for the Cycling Moon event,
 * as the app's signed requests send them, served by the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeAndEventRequestsTest {
    private BackendServer server;
    private EventRoutes events;
    private RetrofitImpl v5;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        events = EventRoutes.register(server);
        v5 = CommHttp.getHttpHost(server.start() + "/v5/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void badgesComeGroupedByActivityAndOneOpensByItsId() {
        events.award("token-ann", "Spring ride", "b1", "100 km", "http://127.0.0.1/b1.png", "Rode 100 km");
        String id = events.award("token-ann", "Spring ride", "b2", "500 km", "http://127.0.0.1/b2.png", "Rode 500 km");
        events.award("token-ann", "Cycling Moon", "m1", "Moon", "http://127.0.0.1/m1.png", "Reached the moon");

        BadgeRequest list = new BadgeRequestApi(v5).getBadgeRequest();
        list.withToken("token-ann");
        HttpResp<List<BadgeListData>> resp = list.badgeList().blockingFirst();
        assertTrue(resp.msg, resp.isSuccessful());
        assertEquals(2, resp.getData().size());
        assertEquals("Spring ride", resp.getData().get(0).getTitle());
        assertEquals(2, resp.getData().get(0).getList().size());

        BadgeRequest detail = new BadgeRequestApi(v5).getBadgeRequest().widthId(id);
        detail.withToken("token-ann");
        HttpResp<BadgeListData.BadgeItemData> badge = detail.badgeDetail().blockingFirst();
        assertTrue(badge.msg, badge.isSuccessful());
        assertEquals("500 km", badge.getData().getTitle());
    }

    @Test
    public void badgeDetailFindsTheBadgeKindWhenNoIdIsGiven() {
        events.award("token-ann", "Cycling Moon", "m1", "Moon", "http://127.0.0.1/m1.png", "Reached the moon");

        BadgeRequest detail = new BadgeRequestApi(v5).getBadgeRequest().withBadgeId("m1");
        detail.withToken("token-ann");

        assertEquals("Moon", detail.badgeDetail().blockingFirst().getData().getTitle());
    }

    @Test
    public void signUpWhileOpenMarksTheRiderRegistered() {
        CyclingMoonRequest signUp = new MoonEventApi(v5).getCyclingMoonRequest()
                .withName("Ann").withEmail("ann@example.com");
        signUp.withToken("token-ann");
        signUp.createSign();
        assertTrue(signUp.signUp().blockingFirst().isSuccessful());

        CyclingMoonRequest info = new MoonEventApi(v5).getCyclingMoonRequest();
        info.withToken("token-ann");
        HttpResp<MoonEventInfo> resp = info.getInfo().blockingFirst();
        assertEquals(1, resp.getData().getIs_registered());
    }

    @Test
    public void signUpAfterTheWindowClosedIsRefused() {
        long now = System.currentTimeMillis() / 1000;
        events.setMoonEvent(now - 10 * 86400, now + 86400, now - 10 * 86400, now - 86400);
        CyclingMoonRequest signUp = new MoonEventApi(v5).getCyclingMoonRequest()
                .withName("Ann").withPhone("5550100").withZone("1");
        signUp.withToken("token-ann");
        signUp.createSign();

        assertFalse(signUp.signUp().blockingFirst().isSuccessful());
    }
}
