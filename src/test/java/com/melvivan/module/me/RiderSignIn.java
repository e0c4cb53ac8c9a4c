package com.melvivan.module.me;

import android.content.Intent;
import android.os.Looper;

import com.elnoto.R;
import com.melvivan.module.home.HomeActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvivan.model.AccountParam;
import com.melvivan.module.community.AppStart;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.config.ApiUrls;
import app.user.ImSessionManager;
import app.user.UserProfile;
import backend.AccountRoutes;
import backend.BackendServer;
import start.HostNetwork;

/**
 * A rider of the Me tests: an email account registered on the backend stand-in (the one of
 * AppStart) and signed in through the app's own login, as LoginActivity does.
 */
public final class RiderSignIn {
    public final String email;
    public final BackendServer server;
    public final AccountRoutes accounts;

    private RiderSignIn(String email) throws Exception {
        this.email = email;
        server = AppStart.backend();
        accounts = (AccountRoutes) server.store.get("accounts");
    }

    /** Registers the address with password "secret1", sets the profile fields given, signs in. */
    public static RiderSignIn signIn(String email, String profileForm) throws Exception {
        RiderSignIn rider = new RiderSignIn(email);
        rider.post("user/Register/register", "email=" + URLEncoder.encode(email, "UTF-8"));
        rider.post("user/Register/register", "name=" + URLEncoder.encode(email, "UTF-8")
                + "&password=secret1&code=" + rider.accounts.lastCode(email));
        if (profileForm != null) {
            String login = rider.post("user/Login/login", "loginType=3&password=secret1&name=" + URLEncoder.encode(email, "UTF-8"));
            String token = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
            rider.post("user/Account/update", profileForm + "&token=" + token);
        }
        ImSessionManager.getInstance().login(new AccountParam(email, "", "secret1", "", "", 3, "1.0", "en", ""));
        waitFor(() -> UserProfile.getInstance().isLoggedIn() && UserProfile.getInstance().getUserInfo() != null
                && email.equals(UserProfile.getInstance().getUserInfo().account));
        return rider;
    }

    /** Signs in with a third-party login (type 4 to 9) whose open id the server has not seen: a new account. */
    public static RiderSignIn signInWithPlatform(int loginType, String openId, String nick) throws Exception {
        RiderSignIn rider = new RiderSignIn(null);
        ImSessionManager.getInstance().login(new AccountParam(nick, "", "", openId, nick, loginType, "1.0", "en", ""));
        waitFor(() -> UserProfile.getInstance().isLoggedIn() && UserProfile.getInstance().getUserInfo() != null
                && nick.equals(UserProfile.getInstance().getUserInfo().nickName));
        return rider;
    }

    /** What the server holds about the signed-in rider ("data" of user/Account/info), or null. */
    public JsonObject onServer(String token) throws IOException {
        JsonObject answer = JsonParser.parseString(post("user/Account/info", "token=" + token)).getAsJsonObject();
        return answer.has("data") ? answer.getAsJsonObject("data") : null;
    }

    /** The avatar address the server holds for the session, "" for none. */
    public String avatarOf(String token) {
        try {
            JsonObject data = onServer(token);
            return data == null ? "" : data.get("avatar").getAsString();
        } catch (IOException e) {
            return "";
        }
    }

    public String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.accountUrl.replace("user/Account/info", path)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper while the app's threads and the stand-in answer, for up to 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        long until = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < until) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home as the app opens it, on the Me tab; the view the rider taps there starts the next screen. */
    public static Intent tapOnMeTab(int viewId) {
        HostNetwork.connectWifi();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.home_bottom_nag_me_ll).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        forgetLastTap();
        home.findViewById(viewId).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /** The double-tap guard keeps its last tap across tests, whose clocks start over. */
    public static void forgetLastTap() {
        try {
            java.lang.reflect.Field last = app.util3.AndroidUtils.class.getDeclaredField("lastDoubleClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
