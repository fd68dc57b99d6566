/*
 * Builds server URLs from AppConfig's scheme and user-data domain, always under the /api/v3 path.
 */
package com.cylelix.lom.serverConnection;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.utils.configurationManager.AppConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;

public class ServerURLBuilder {

    @Nullable
    public static URL serverURL(@NonNull String apiURL) {
        URL result;
        try {
            result = new URL(String.format(Locale.ENGLISH, "%s://%s/%s?token=%s", serverScheme(), serverUserDataBaseURL(), apiURL, new Date().getTime()));
        } catch (MalformedURLException e) {
            LogUtils.e("Error while generate URL: " + e);
            result = null;
        }
        return result;
    }

    @Nullable
    public static URL serverURL(@NonNull String apiURL, @NonNull String params) {
        URL result;
        try {
            // params is appended after & exactly as given, so it must already be an encoded query
            // string such as page=2&size=10.
            result = new URL(String.format(Locale.ENGLISH, "%s://%s/%s?token=%d&%s", serverScheme(), serverUserDataBaseURL(), apiURL, new Date().getTime(), params));
        } catch (MalformedURLException e) {
            LogUtils.e("Error while generate URL: " + e);
            result = null;
        }
        return result;
    }

    @NonNull
    public static String apiKey() {
        return AppConfig.sharedInstance().serverApiKey();
    }

    @Nullable
    public static String serverSecretKey() {
        return AppConfig.sharedInstance().serverSecretKey();
    }

    @Nullable
    public static String serverUserDataBaseURL() {
        return AppConfig.sharedInstance().serverDomainUserData() + "/api/v3";
    }

    @Nullable
    public static String serverScheme() {
        return AppConfig.sharedInstance().serverScheme();
    }

    @Nullable
    public static String getImageDownloadUrl(@Nullable String imageUrl) {
        // A null or empty imageUrl gives null. Otherwise the path is joined under /api/v3 with no
        // token.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        return String.format("%s://%s/%s",serverScheme(), serverUserDataBaseURL(), imageUrl);
    }

    public static String baseURL() {
        AppConfig config = AppConfig.sharedInstance();
        // Unlike serverUserDataBaseURL, this ends with a slash and is passed through HttpUrl,
        // which normalizes it.
        HttpUrl url = HttpUrl.parse(config.serverScheme() + "://" + config.serverDomainUserData() + "/api/v3/");
        return url.toString();
    }

}
