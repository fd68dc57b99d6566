/*
 * Starts a JDK HttpServer on loopback that answers /ping with "pong" and builds Retrofit with
 * ObserveOnMainCallAdapterFactory ahead of the RxJava2 factory, which subscribes on the io
 * scheduler. Retrofit asks call adapter factories in the order they were added, so the main-thread
 * factory is asked first for every method; for Observable it delivers results through the main
 * scheduler, for a type it does not handle it returns null and Retrofit moves on. The first test
 * pumps Robolectric's main looper until the body arrives and checks the thread it came on.
 */
package com.cylelix.lom.wsTom.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;

import static org.robolectric.Shadows.shadowOf;

/** Server results reach the app on the main thread, as the app's Retrofit providers set it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObserveOnMainCallAdapterFactoryTest {

    interface PingWS {
        @GET("ping")
        Observable<ResponseBody> ping();
    }

    private HttpServer server;
    private PingWS service;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", exchange -> {
            byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
            // The exact length is sent, so the client reads the body to its end without chunking.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Swapping the two factories would let the RxJava2 factory answer first and the
        // main-thread one would never be asked.
        service = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addCallAdapterFactory(new ObserveOnMainCallAdapterFactory(AndroidSchedulers.mainThread()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(PingWS.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void observableResultsArriveOnTheMainThread() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        service.ping().subscribe(response -> {
            thread.set(Thread.currentThread());
            body.set(response.string());
        });
        // Up to 200 passes of 10 ms, about two seconds. The io thread does the call, but the
        // result is posted to the main looper, which runs it only when idle() is called here.
        for (int i = 0; i < 200 && body.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("pong", body.get());
        // The subscriber must have run on the main looper's thread, not on the io thread.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void otherReturnTypesAreLeftToTheNextFactory() {
        // Returning null for a Call type is how a factory declines; passing null for the Retrofit
        // works since the factory is expected to decline before using it.
        assertNull(new ObserveOnMainCallAdapterFactory(AndroidSchedulers.mainThread())
                .get(retrofit2.Call.class, new java.lang.annotation.Annotation[0], null));
    }
}
