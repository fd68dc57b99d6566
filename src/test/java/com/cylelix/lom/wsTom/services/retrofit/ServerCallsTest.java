package com.cylelix.lom.wsTom.services.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cylelix.lom.wsTom.okhttpInterceptors.GzipInterceptor;
import com.cylelix.lom.wsTom.okhttpInterceptors.OutDatedApiInterceptor;
import com.cylelix.lom.wsTom.tools.JsonObjectConverter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import tomserver.ServerSettings;
import tomserver.TomServer;

/**
 * The app's Retrofit calls against the server stand-in started in-process: log in, list the
 * trainings, fetch a manifest and the training's archive, upload a session and read the progress
 * it made. (Until the app's HeaderInterceptor is in the build, the token header is set here and
 * the server runs without an API key.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerCallsTest {

    private TomServer server;
    private OkHttpClient client;
    private Retrofit retrofit;
    private String authToken;

    @Before
    public void setUp() throws Exception {
        server = new TomServer(new ServerSettings());
        int port = server.start(0);
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(authToken == null ? chain.request()
                        : chain.request().newBuilder().header("X-TOM-AUTH-TOKEN", authToken).build()))
                .addInterceptor(new OutDatedApiInterceptor())
                .addInterceptor(new GzipInterceptor())
                .build();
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
    public void learnerLogsInDownloadsATrainingAndUploadsASession() throws Exception {
        JSONObject login = new JSONObject().put("appId", "").put("login", "alice").put("password", "alice-pass");
        JSONObject learner = retrofit.create(AuthenticationWS.class).auth(login).blockingFirst().getJSONObject("response");
        String guid = learner.getString("guid");
        authToken = learner.getString("authToken");

        TrainingsWS trainings = retrofit.create(TrainingsWS.class);
        JSONArray list = trainings.refreshAllTrainings(guid).blockingFirst().getJSONObject("response").getJSONArray("trainings");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getString("id"));
        }
        assertTrue(ids.contains("training-onboarding"));

        JSONObject manifest = trainings.retrieveInformations("training-onboarding", 0).blockingFirst().getJSONObject("response");
        JSONObject archive = manifest.getJSONObject("archiveManifest").getJSONObject("light");
        byte[] zip = client.newCall(new Request.Builder()
                .url(manifest.getString("rootURL") + "/archives/" + archive.getString("file")).build()).execute().body().bytes();
        assertEquals(archive.getLong("size"), zip.length);
        assertEquals(archive.getString("md5"), String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))));

        JSONObject session = new JSONObject().put("learnerId", guid).put("activityId", "seq-quiz")
                .put("trainingId", "training-onboarding").put("progress", 100).put("points", 30).put("time", 42)
                .put("data", new JSONObject().put("success", true));
        retrofit.create(SessionsWS.class).upload(authToken, guid, new JSONArray().put(session)).blockingFirst();

        JSONArray activities = trainings.refreshProgress(guid, "training-onboarding").blockingFirst()
                .getJSONObject("response").getJSONArray("activities");
        assertEquals("seq-quiz", activities.getJSONObject(0).getString("activityId"));
        assertEquals(100, activities.getJSONObject(0).getInt("progress"));
    }
}
