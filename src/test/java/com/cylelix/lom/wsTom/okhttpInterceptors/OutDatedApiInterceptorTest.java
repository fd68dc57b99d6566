/*
 * Checks OutDatedApiInterceptor in a bare OkHttp client whose last interceptor makes up the
 * response, so no network is used. The test registers itself on the default EventBus for the
 * length of each test and collects every OutdatedAPIEvent it gets. Two calls receive the same 426
 * answer, then the test counts the events and checks that the body reached the caller intact.
 */
package com.cylelix.lom.wsTom.okhttpInterceptors;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cylelix.lom.events.OutdatedAPIEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A 426 from the server tells the app once that it must be upgraded; the caller still gets the response. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutDatedApiInterceptorTest {

    /**
     * The event is expected to carry the object under "response", which holds the message checked
     * at the end.
     */
    private static final String UPGRADE_BODY = "{\"meta\":{\"status\":426},\"response\":{\"message\":\"Please update\"}}";

    private final List<OutdatedAPIEvent> events = new ArrayList<>();

    /**
     * With greenrobot's default POSTING mode the event arrives on the posting thread, so events is
     * filled during execute.
     */
    @Subscribe
    public void onEvent(OutdatedAPIEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Unregistering in tearDown keeps a finished test from collecting events of later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static OkHttpClient clientAnswering(final int code, final String body) {
        // The last interceptor answers in place of the server.
        return new OkHttpClient.Builder()
                .addInterceptor(new OutDatedApiInterceptor())
                .addInterceptor(chain -> new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .code(code)
                        .message("")
                        .body(ResponseBody.create(MediaType.parse("application/json"), body))
                        .build())
                .build();
    }

    @Test
    public void upgradeRequiredIsPostedOnceWithTheServerMessageAndTheBodyStaysReadable() throws Exception {
        OkHttpClient client = clientAnswering(426, UPGRADE_BODY);
        Request request = new Request.Builder().url("http://localhost/api/v3/device/trainings").build();

        Response response = client.newCall(request).execute();
        // The interceptor reads the 426 body too, yet the caller must still get all of it.
        assertEquals(UPGRADE_BODY, response.body().string());
        // A second identical answer, closed unread, must not post a second event.
        client.newCall(request).execute().close();

        assertEquals(1, events.size());
        assertEquals("Please update", events.get(0).responseContent.optString("message"));
    }
}
