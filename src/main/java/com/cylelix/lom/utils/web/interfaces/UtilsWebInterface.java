/*
 * Lets script code in a web view keep the screen on or let it turn off, close the hosting
 * activity, and ask whether the training with the given ID is a sandbox. Window and lifecycle
 * changes are posted to the activity's UI thread, and they are skipped when the weakly held
 * activity is gone.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.lang.ref.WeakReference;

public class UtilsWebInterface extends BaseWebInterface {

    private WeakReference<Activity> activity;
    private String trainingID;
    /**
     * Cached by the first isSandbox call that finds it. While no training matches trainingID it
     * stays null, so later calls look it up again and return false.
     */
    private Training training;


    public UtilsWebInterface(Activity activity, String trainingID) {
        super();
        this.activity = new WeakReference<>(activity);
        this.trainingID = trainingID;
    }

    @JavascriptInterface
    public void enableWakeLock() {
        // Read once into a local variable so the null check and the posted lambda use the same
        // activity instance.
        Activity currentActivity = activity.get();
        if(currentActivity != null){
            currentActivity.runOnUiThread(() -> currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        }
    }

    @JavascriptInterface
    public void disableWakeLock() {
        Activity currentActivity = activity.get();
        if(currentActivity != null){
            currentActivity.runOnUiThread(() -> currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        }
    }

    @JavascriptInterface
    public void close() {
        Activity currentActivity = activity.get();
        if (currentActivity != null) {
            currentActivity.runOnUiThread(() -> currentActivity.finish());
        }
    }

    @JavascriptInterface
    public boolean isSandbox(){
        if (training == null) {
            Realm realm = Realm.getInstance(RealmManager.sharedInstance()
                    .defaultRealmConfiguration());
            training = EntitiesFactory.entityForUID("Training", trainingID, realm);
        }

        return training != null && training.isSandbox();
    }


}
