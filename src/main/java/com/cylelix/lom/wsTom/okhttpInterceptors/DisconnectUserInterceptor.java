/*
 * Reacts to responses whose status means access has ended. Codes 401 and 440 both log the failure
 * and raise a sticky session-expired event carrying the learner ID and a localization key for the
 * message. Responses from any URL containing "device/auth" are ignored, and every other status
 * passes through with no action.
 */
package com.cylelix.lom.wsTom.okhttpInterceptors;

import android.text.TextUtils;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.events.SessionExpiredEvent;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DisconnectUserInterceptor extends ResponseWatcherInterceptor {

    private static final String TAG = DisconnectUserInterceptor.class.getSimpleName();

    @Override
    void watch(Response response) {
        // This is a substring test on the full URL, so any matching endpoint is skipped whatever
        // its status code.
        if (response.request().url().toString().contains("device/auth")) {
            return;
        }

        if (response.code() == 401) {
            logError(response);

            // For 401, the message key depends on whether multi-training is enabled in the
            // configuration. For 440, a single session-expired key is used.
            if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
                disconnectUser(response.request(), "AppDelegate.tom.appAccessExpired.message");
            } else {
                disconnectUser(response.request(), "AppDelegate.lom.appAccessExpired.message");
            }
        } else if (response.code() == 440) {
            logError(response);
            disconnectUser(response.request(), "AppDelegate.sessionExpired.message");
        }
    }

    private void logError(Response response) {
        LogUtils.e(TAG, "User disconnected:");
        LogUtils.e(TAG, "-> Response code: " + response.code());
        LogUtils.e(TAG, "-> WS: " + response.request().url().toString());

        try {
            // A failure while reading the body is only printed, so disconnectUser is still called
            // after logging.
            String bodyString = response.body().string();
            if (!TextUtils.isEmpty(bodyString)) {
                LogUtils.e(TAG, bodyString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Posts a sticky SessionExpiredEvent so the user gets disconnected
     */
    private void disconnectUser(Request request, String messageKey) {
        // only post once while a session expiration is pending
        if (EventBus.getDefault().getStickyEvent(SessionExpiredEvent.class) == null) {

            // The learner ID comes from the header HeaderInterceptor set on the outgoing request.
            // It is null when that header was never added, for example when no learner was logged
            // in.
            String learnerId = request.header(HeaderInterceptor.LEARNER_ID);
            EventBus.getDefault().postSticky(new SessionExpiredEvent(learnerId, messageKey));
        }
    }

}
