/*
 * Stamps outgoing requests with device, learner and application headers. When an API key is
 * configured, it also adds signed session headers plus the stored auth token. After the response
 * arrives, any next token the server returns replaces the stored token of the current learner. A
 * request carrying the PreventTomHeader marker only has that marker removed and skips both steps.
 * The device ID and random generator are static and shared by all instances.
 */
package com.cylelix.lom.wsTom.okhttpInterceptors;

import android.os.Build;
import android.text.TextUtils;

import com.cylelix.framework.platform.PlatformUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class HeaderInterceptor implements Interceptor {

    private static final String PLATFORM = "X-TOM-PLATFORM";
    private static final String DEVICE = "X-TOM-DEVICE";
    private static final String OS_VERSION = "X-TOM-OS-VERSION";
    private static final String DEVICE_PLATFORM = "X-TOM-DEVICE-PLATFORM";
    private static final String DEVICE_LANGUAGE = "X-TOM-DEVICE-LANGUAGE";
    public static final String APPLICATION_LANGUAGE = "X-TOM-APPLICATION-LANGUAGE";
    public static final String LEARNER_ID = "X-TOM-LEARNER-ID";
    public static final String AUTH_TOKEN = "X-TOM-AUTH-TOKEN";
    private static final String TOM_NEXT_TOKEN_KEY = "X-TOM-NEXT-TOKEN";

    private static final String APPLICATION_VERSION = "X-TOM-APPLICATION-VERSION";
    private static final String BUILD_VERSION = "X-TOM-APPLICATION-BUILD-VERSION";
    private static final String APPLICATION_PLATFORM_VERSION = "X-TOM-APPLICATION-PLATFORM-VERSION";
    private static final String APPLICATION_ID = "X-TOM-APP";
    private static final String RELEASE_NAME = "X-TOM-RELEASE-NAME";

    private static final String RTS = "X-TOM-RTS";
    private static final String NONCE = "X-TOM-NONCE";
    private static final String API_HASH = "X-TOM-API-HASH";
    private static final String API_KEY = "X-TOM-API-KEY";

    private static final String CONTENT_TYPE = "content-type";

    /**
     * Marker header: any non-empty value makes intercept strip it and send the request without the
     * custom headers.
     */
    public static final String PREVENT_TOM_HEADER = "PreventTomHeader";

    private String apiKey;
    private String versionCode;
    private String platformVersion;
    private String applicationId;
    private String serverSecretKey;

    /**
     * Filled lazily by buildStaticItems and shared by every instance, so only the first
     * construction actually sets them.
     */
    private static String udid;
    private static Random randomHat;

    public HeaderInterceptor() {
        reset();
    }

    private static void buildStaticItems() {
        if (TextUtils.isEmpty(udid)) {
            udid = PlatformUtils.getAndroidUdid();
        }
        if (randomHat == null) {
            randomHat = new Random();
        }
    }

    private static String generateNonce(long rtsInMls, Learner learner) {
        // Hashes the device ID, a random long, the millisecond timestamp and the learner ID; an
        // empty learner ID is used when no learner is logged in.
        return Utils.sha256(udid + randomHat.nextLong() + rtsInMls + (learner != null ? learner.getUid() : ""));
    }

    /**
     * Values are cached once at construction, so apiKey, the application ID and the secret used in
     * the hash keep whatever ServerURLBuilder and AppConfig returned then.
     */
    private void reset() {
        buildStaticItems();
        versionCode = String.valueOf(2);
        apiKey = ServerURLBuilder.apiKey();
        platformVersion = String.valueOf(11);
        applicationId = AppConfig.sharedInstance().serverApplicationID();
        serverSecretKey = ServerURLBuilder.serverSecretKey();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // Checked on the original request, because the builder drops the marker before the request
        // is sent.
        boolean preventAddingHeaders = !TextUtils.isEmpty(original.header(PREVENT_TOM_HEADER));

        Request.Builder builder = original.newBuilder(); // request builder

        if (preventAddingHeaders) {
            builder.removeHeader(PREVENT_TOM_HEADER);
        } else {
            addHeaders(builder, original);
        }

        Request request = builder.build(); // new request

        Response response = chain.proceed(request);

        if (!preventAddingHeaders) {
            // Token rotation only follows requests that went through addHeaders, so a marked
            // request never replaces the stored token.
            updateAuthInformation(response.headers());
        }

        return response;
    }

    private Request.Builder addHeaders(Request.Builder builder, Request request) {
        addDeviceHeaders(builder);

        Learner learner = Learner.currentLearner();
        addUserHeaders(builder, learner);

        addAppHeaders(builder);

        // Reads the API key live rather than the cached field to decide whether session headers
        // are added at all.
        if (!TextUtils.isEmpty(ServerURLBuilder.apiKey())) {
            addSessionHeaders(builder, request, learner);
        }

        return builder;
    }

    private void addDeviceHeaders(Request.Builder builder) {
        // Device
        builder.header(PLATFORM, Build.PRODUCT);
        builder.header(DEVICE, Build.MODEL);
        builder.header(OS_VERSION, Build.VERSION.RELEASE);
        builder.header(DEVICE_PLATFORM, "Android");
        builder.header(DEVICE_LANGUAGE, Locale.getDefault().toString());
        builder.header(APPLICATION_LANGUAGE, LocalizationManager.sharedInstance().getCurrentLanguageCode());
    }

    private void addUserHeaders(Request.Builder builder, Learner learner) {
        // Learner ID
        if (learner != null && !TextUtils.isEmpty(learner.getUid())) {
            builder.header(LEARNER_ID, learner.getUid());
        }
    }

    private void addAppHeaders(Request.Builder builder) {
        // Application
        builder.header(APPLICATION_VERSION, "2.0.0");
        builder.header(BUILD_VERSION, versionCode);
        builder.header(APPLICATION_PLATFORM_VERSION, platformVersion);
        builder.header(APPLICATION_ID, applicationId);
        builder.header(RELEASE_NAME, "19.6.2");
        builder.header(CONTENT_TYPE, "application/json");
    }

    private void addSessionHeaders(Request.Builder builder, Request request, Learner learner) {
        String body = getBody(request);
        // The hashed text is the body followed by the full URL, so a change to either alters the
        // signature.
        String data = body + request.url().toString();

        long timestamp = System.currentTimeMillis();
        // rts is whole seconds, truncated: 12,345 ms gives "12". The nonce below receives the raw
        // milliseconds instead.
        String rts = String.valueOf((long) ((double) timestamp / 1000.0d));
        String nonce = generateNonce(timestamp, learner);

        builder.header(RTS, rts);
        builder.header(NONCE, nonce);
        builder.header(API_HASH, buildApiHash(data, rts, nonce));
        builder.header(API_KEY, apiKey);

        String authToken = AuthTokenManager.retrieveAuthenticationToken(learner);
        // An auth token already set on the request is kept, and the stored one is only added when
        // none is present.
        if (authToken != null && TextUtils.isEmpty(request.header(AUTH_TOKEN))) {
            builder.header(AUTH_TOKEN, authToken);
        }
    }

    private String getBody(Request request) {
        String body = "";

        try {
            Buffer buffer = new Buffer();
            // A request without a body, such as a GET, throws inside the try and yields an empty
            // string, so its hash covers just the URL.
            request.body().writeTo(buffer);

            body = buffer.readUtf8();
        } catch (Exception e) {
            body = "";
        }

        return body;
    }

    private String buildApiHash(String body, String rts, String nonce) {
        // The signature is sha256 over the secret, rts, application ID, md5 of the body-plus-URL
        // text and the nonce, concatenated in that order.
        return Utils.sha256(serverSecretKey + rts + applicationId + Utils.md5(body) + nonce);
    }

    private void updateAuthInformation(Headers headers) {
        String nextToken = headers.get(TOM_NEXT_TOKEN_KEY);

        // A missing or empty next token leaves the stored token unchanged.
        if (!TextUtils.isEmpty(nextToken)) {
            AuthTokenManager.updateAuthenticationToken(Learner.currentLearner(), nextToken);
        }
    }

}
