/*
 * Shows the terms of service and checks their version with the server. checkTos calls the TOS
 * endpoint, turns the JSON reply into a map, and stores the returned version in preferences. It
 * also stores an enabled flag that is true when the version is above zero, then hands the updated
 * flag and the version to the caller. tosEnabled later reads that flag back. The terms themselves
 * are shown either as a server page in the in-app browser or in a native activity.
 */
package com.cylelix.lom.utils.tos;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.tos.TOSActivity;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.wsTom.services.api.TOS;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Class to manage the Term of Service
 * It can be shown in a WebView or in a native activity
 */
public class ToSManager {
    /**
     * The first two keys are read from the check response; TOS_ENABLED_KEY is the preference
     * written by checkTos and read by tosEnabled.
     */
    private final static String TOS_UPDATED_KEY = "tosUpdated";
    private final static String TOS_VERSION_KEY = "version";
    private static final String TOS_ENABLED_KEY = "com.cylelix.tos.tosEnabled";

    /**
     * This is false until a check has succeeded, and false again after any check that returns a
     * version of zero or less.
     */
    public static boolean tosEnabled() {
        return PreferencesUtils.get(TOS_ENABLED_KEY, false);
    }

    /**
     * Show TOS in WebView
     * @param context
     * @param preview
     */
    public static void showTos(Context context, boolean preview) {
        // The page language is the learner's default language; outside preview mode, "&mode=view"
        // is appended, giving for example "lang=en&mode=view".
        String parameters = "lang=" + Learner.currentLearner().getDefaultLanguageCode();
        if(!preview) {
            parameters += "&mode=view";
        }

        // The preview flag is also passed through as the browser's last argument, so preview and
        // view mode open the same URL with different browser settings.
        NavigationUtils.showUrlInAppBrowser(
                context, ServerURLBuilder.serverURL("device/tos", parameters).toString(),
                null, true, false, preview
        );
    }

    /**
     * Show TOS in native activity
     * @param context
     * @param accept
     */
    public static void showNativeTos(Context context, boolean accept) {
        // The accept flag is forwarded to the native activity's intent factory unchanged.
        Intent intent = TOSActivity.Companion.getIntent(context, accept);
        context.startActivity(intent);
    }

    /* Endpoints */

    /**
     * Callback for request success
     */
    public interface TosSuccess {
        /**
         * Called with the server's "tosUpdated" value and its "version" value as an int.
         */
        public abstract void execute(boolean updated, int version);
    }

    /**
     * Abstract class for request error
     */
    public static abstract class TosError {
        /**
         * Every error path in checkTos passes null for all three arguments, so an implementation
         * cannot tell network, parse and missing-uid failures apart.
         */
        public abstract void execute(Response response, String localizedMessage, Exception exception);
    }

    /**
     * Check if TOS is updated
     */
    public static void checkTos(String userUid, String authToken, String locale, TosSuccess successBlock, TosError errorBlock) {
        // An empty or null token logs the user out and returns without sending a request or
        // calling either callback.
        if(TextUtils.isEmpty(authToken)) {
            LoginManager.sharedInstance().logout(LOMCoreApplication.get());
            return;
        }

        if(TextUtils.isEmpty(userUid) && errorBlock != null) {
            errorBlock.execute(null, null, null);
        }

        // The response is reduced to its JSON object before the observer sees it, so onNext
        // receives only parsed data and any extraction failure arrives in onError.
        TOS.checkTOS(userUid, authToken, locale)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject responseData) {
                        // Both fields are converted through ValuesUtils, so string or numeric JSON
                        // forms are handled the same way.
                        Map<String, Object> responseObject = JSONUtils.jsonObjectToMap(responseData);
                        boolean tosUpdated = ValuesUtils.booleanFromObject(responseObject.get(TOS_UPDATED_KEY));
                        int version = ValuesUtils.integerFromObject(responseObject.get(TOS_VERSION_KEY));

                        // The version is kept under its own plain preference key, separate from
                        // TOS_ENABLED_KEY.
                        PreferencesUtils.set("current_tos_version", version);
                        // The enabled flag comes from the version alone: for example, version 3
                        // enables the ToS and version 0 disables it, whatever "tosUpdated" says.
                        PreferencesUtils.set(TOS_ENABLED_KEY, version > 0);

                        if(successBlock != null) {
                            successBlock.execute(tosUpdated, version);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures reach the caller only when an error callback was given;
                        // otherwise they are ignored.
                        if(errorBlock != null) {
                            errorBlock.execute(null, null, null);
                        }
                    }
                });
    }

    /**
     * Uses the current learner's uid and token and the app's current language, and passes no error
     * callback, so a failed check is silent for callers of this overload.
     */
    public static void checkTos(TosSuccess successBlock) {
        Learner learner = Learner.currentLearner();

        checkTos(
                learner.getUid(),
                AuthTokenManager.retrieveAuthenticationToken(learner),
                LocalizationManager.sharedInstance().getCurrentLanguageCode(),
                successBlock,
                null
        );
    }
}
