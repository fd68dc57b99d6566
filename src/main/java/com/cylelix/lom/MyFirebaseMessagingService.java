package com.cylelix.lom;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pushwoosh.PushwooshFcmHelper;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.wsTom.services.api.PushToken;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.realm.Realm;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Pushwoosh messages are routed to Pushwoosh's FCM helper, all others are dispatched separately
        if (PushwooshFcmHelper.isPushwooshMessage(remoteMessage)) {
            LogUtils.d(TAG, "Received Pushwoosh push message -> Routing to Pushwoosh");
            PushwooshFcmHelper.onMessageReceived(this, remoteMessage);
        } else {
            LogUtils.d(TAG, "Received regular push message -> No additional processing required");
            dispatchNonPushwooshMessage(remoteMessage);
        }
    }

    /**
     * Receives every message that is not from Pushwoosh.
     */
    private void dispatchNonPushwooshMessage(RemoteMessage remoteMessage) {
        // Use this method to handle any additional logic for your own remote messages
    }

    @Override
    public void onNewToken(String s) {
        LogUtils.d(TAG, "Refreshed token");

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());

        // The token goes to the TOM server only once a learner exists in the database.
        if (Learner.learnerCreated(realm)) {
            sendRegistrationToServer(s);
        }

        realm.close();

        // AppsFlyer gets the token whether or not a learner exists.
        if (AppConfig.sharedInstance().analyticsAppsFlyerEnabled()) {
            LogUtils.d(TAG, "Refreshed token: sending to AppsFlyer server");
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
        }
    }

    private void sendRegistrationToServer(String token) {
        LogUtils.d(TAG, "Refreshed token: sending to TOM server");
        // The result is not checked. The observer only subscribes so that the request runs.
        PushToken.sendToken(token).subscribeWith(new SimpleDisposableObserver<>());
    }
}
