/*
 * Keeps the current learner's open-badges state and lets the UI start or end the connection.
 * updateOpenBadgesStatus writes the status into the learner record inside a realm write
 * transaction, then posts an OpenBadgesEvent on the default EventBus, so subscribers get the value
 * only after it is committed. shouldShowOpenBadgeNotification reads that stored value back.
 * showOpenBadgesActivationUrl opens the server's connect page in a browser.
 * disconnectFromOpenBadges asks for confirmation, calls the logout service and, when it replies,
 * stores DISABLED through updateOpenBadgesStatus.
 */
package com.cylelix.lom.utils.openBadges;

import android.content.Context;
import android.view.View;

import com.cylelix.framework.platform.IntentUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.OpenBadgesStatus;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.wsTom.services.api.Others;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OpenBadgesManager {

    /**
     * Inner, non-static class, so each event also holds a reference to the manager that posted it.
     */
    public class OpenBadgesEvent {
        public OpenBadgesStatus openBadgeStatus;

        public OpenBadgesEvent(OpenBadgesStatus newOpenBadgeStatus){
            openBadgeStatus = newOpenBadgeStatus;
        }
    }

    //Singleton
    private static OpenBadgesManager sharedInstance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static OpenBadgesManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new OpenBadgesManager();
        }
        return sharedInstance;
    }

    private OpenBadgesManager() {
    }

    public void updateOpenBadgesStatus(OpenBadgesStatus newOpenBadgesStatus){
        // The status is stored as its integer value, and the learner can only be changed between
        // beginTransaction and commitTransaction on the same default realm.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        Learner.currentLearner().setOpenBadgesStatus(newOpenBadgesStatus.getIntValue());
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        // Posted after the commit, so a subscriber that reads the learner sees the new status.
        EventBus.getDefault().post(new OpenBadgesEvent(newOpenBadgesStatus));
    }

    public boolean shouldShowOpenBadgeNotification(){
        boolean shouldShowNotification = false;
        OpenBadgesStatus status = OpenBadgesStatus.fromInteger(Learner.currentLearner().getOpenBadgesStatus());
        // All three must hold: the feature is enabled in configuration, the stored status is
        // EXPIRED, and the learner has not yet been flagged as notified of the sync error.
        if(ConfigurationManager.sharedInstance().isOpenBadgesEnabled() && status == OpenBadgesStatus.EXPIRED &&
                !Learner.currentLearner().isUserNotifiedOfOpenBadgesSyncError()){
            shouldShowNotification = true;
        }
        return shouldShowNotification;
    }

    public void showOpenBadgesActivationUrl(Context context){

        // The callback query value is a fixed client identifier, Base64-encoded before it is
        // appended.
        String callbackValue = Utils.encodeStringToBase64String("com.cylelix.tom.exampleclient.app");
        String urlGetParameters =  "callback="+callbackValue;

        // The path carries the learner uid, and ServerURLBuilder joins it with the query string
        // against the server base URL.
        String openBadgesConnectUrl = "obadges/connect/" + Learner.currentLearner().getUid();
        context.startActivity(IntentUtils.newShowInBrowserIntent(ServerURLBuilder.serverURL(openBadgesConnectUrl, urlGetParameters).toString()));
    }

    public void disconnectFromOpenBadges(Context context){

        DialogUtils.Builder()
                .iconLottie(R.raw.animation_open_badges)
                .title("SettingsViewController.openBadges.disconnect.title")
                .message("SettingsViewController.openBadges.disconnect.message")
                .positive("globals.yes")
                .positiveAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The status changes only when the logout call emits a JSONObject; if no
                        // value arrives, the stored status stays as it was.
                        Others.logoutOpenBadges().subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                            @Override
                            public void onNext(JSONObject object) {
                                updateOpenBadgesStatus(OpenBadgesStatus.DISABLED);
                            }
                        });
                    }
                })
                .negative("globals.no")
                .buildAndShow();

    }


}
