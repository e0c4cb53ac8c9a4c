package app.net.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.LoginStatusEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Session expiry: answers with code 103 or 104 end the session (LoginStatusEvent code 2). */
@RunWith(RobolectricTestRunner.class)
public class AuthInterceptorTest {
    private BackendServer server;
    private String baseUrl;
    private final List<LoginStatusEvent> events = new ArrayList<>();
    private Disposable subscription;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.route("session", request -> "{\"code\":" + request.param("code") + ",\"msg\":\"m\"}");
        baseUrl = server.start();
        // The bus subscribes on the io scheduler; run it in place so no event is missed.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        subscription = RxBus.getInstance().toObservable(LoginStatusEvent.class).subscribe(events::add);
    }

    @After
    public void tearDown() {
        subscription.dispose();
        RxJavaPlugins.reset();
        server.stop();
    }

    private String call(int code) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor2())
                .addInterceptor(new AuthInterceptor())
                .build();
        try (Response response = client.newCall(new Request.Builder().url(baseUrl + "/v4/session?code=" + code).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void codes103And104EndTheSessionAndKeepTheAnswer() throws Exception {
        assertTrue(call(103).contains("\"code\":103"));
        assertTrue(call(104).contains("\"code\":104"));
        assertEquals(2, events.size());
        assertEquals(2, events.get(0).code);
        assertEquals(2, events.get(1).code);
    }

    @Test
    public void otherCodesLeaveTheSession() throws Exception {
        call(0);
        call(1001);
        call(105);
        assertEquals(0, events.size());
    }
}
