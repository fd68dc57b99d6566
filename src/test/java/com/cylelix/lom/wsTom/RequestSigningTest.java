/*
 * Runs the app's own OkHttp client from OkHttpProvider against an in-process TomServer, through a
 * Retrofit built here with the app's converter and call adapter. A network interceptor records
 * each request as it is sent, so the tests read the headers really sent, in order, from sent. The
 * server here rotates the token on every call and drops the replaced one at once, so each call
 * works only if the token stored from the previous response is used. setUp starts the server
 * before the client is built; tearDown stops it.
 */
package com.cylelix.lom.wsTom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cylelix.lom.AppTest;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.wsTom.services.retrofit.AuthenticationWS;
import com.cylelix.lom.wsTom.services.retrofit.TrainingsWS;
import com.cylelix.lom.wsTom.tools.JsonObjectConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import tomserver.ServerSettings;
import tomserver.TomServer;

/**
 * The app's server client (OkHttpProvider's interceptors) against the server stand-in, which
 * refuses a request whose X-TOM-API-HASH is not the app's signature and here gives a new token at
 * every call, the replaced one dying at once.
 */
public class RequestSigningTest extends AppTest {

    private TomServer server;
    private OkHttpClient client;
    private Retrofit retrofit;
    /**
     * JUnit makes a new test instance per test, so index 0 is always the first request of the
     * current test.
     */
    private final List<Request> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The application comes from the app's configuration file so the server expects the same
        // application id and signature as the app; zero rotation and zero grace make every token
        // last a single call.
        server = new TomServer(new ServerSettings()
                .applicationFromAppConfiguration(new File(ServerSettings.DEFAULT_APP_CONFIGURATION))
                .tokenRotationSeconds(0)
                .replacedTokenGraceSeconds(0));
        // Port 0 lets the server pick a free port, which the base URL below uses.
        int port = server.start(0);
        client = OkHttpProvider.INSTANCE.configureForRetrofit(OkHttpProvider.INSTANCE.safeOkHttpClientBuilder()
                .addNetworkInterceptor(chain -> {
                    sent.add(chain.request());
                    return chain.proceed(chain.request());
                }));
        // JsonObjectConverter gives JSONObject bodies and the RxJava2 adapter gives Observables,
        // which the tests block on with blockingFirst.
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(new JsonObjectConverter())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("http://127.0.0.1:" + port + "/api/v3/")
                .build();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedCallsCarryTheStoredTokenWhichEachNextTokenReplaces() throws Exception {
        JSONObject login = new JSONObject().put("appId", AppConfig.sharedInstance().serverApplicationID())
                .put("login", "alice").put("password", "alice-pass");
        JSONObject learner = retrofit.create(AuthenticationWS.class).auth(login).blockingFirst().getJSONObject("response");
        // Storing the learner makes it the current learner, whose token the checks below read
        // back.
        LoginManager.sharedInstance().updateInAppUser(learner, false);
        String guid = learner.getString("guid");
        String firstToken = AuthTokenManager.retrieveAuthenticationToken(Learner.currentLearner());
        assertEquals(learner.getString("authToken"), firstToken);
        // Even the login request, made before any token exists, carries the API key and
        // application id.
        assertEquals(ServerURLBuilder.apiKey(), sent.get(0).header("X-TOM-API-KEY"));
        assertEquals(AppConfig.sharedInstance().serverApplicationID(), sent.get(0).header("X-TOM-APP"));

        TrainingsWS trainings = retrofit.create(TrainingsWS.class);
        // This call sends the first token; its response brings a new one, which replaces the
        // stored token.
        trainings.refreshProgress(guid, "training-sales").blockingFirst();
        assertEquals(guid, sent.get(1).header("X-TOM-LEARNER-ID"));
        assertEquals(firstToken, sent.get(1).header("X-TOM-AUTH-TOKEN"));
        String secondToken = AuthTokenManager.retrieveAuthenticationToken(Learner.currentLearner());
        assertNotEquals(firstToken, secondToken);

        // The first token is dead now: the call goes through only with the one stored in its place.
        server.advanceClock(1);
        trainings.refreshProgress(guid, "training-sales").blockingFirst();
        assertEquals(secondToken, sent.get(2).header("X-TOM-AUTH-TOKEN"));
    }

    @Test
    public void aRequestMarkedPreventTomHeaderGoesOutBare() throws Exception {
        // A token is stored so that, without the marker header, the interceptors would have a
        // learner token to add.
        AuthTokenManager.updateAuthenticationToken(Learner.currentLearner(), "token");
        // The call goes straight through the client, not Retrofit; close releases the response.
        client.newCall(new Request.Builder().url(retrofit.baseUrl() + "device/trainings")
                .header("PreventTomHeader", "true").build()).execute().close();

        for (String name : sent.get(0).headers().names()) {
            // Neither any X-TOM header nor the marker itself may be sent; the header name is the
            // failure message.
            assertEquals(name, false, name.startsWith("X-TOM") || name.equals("PreventTomHeader"));
        }
    }
}
