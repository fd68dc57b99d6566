/*
 * Bridges JavaScript calls from a web view to app navigation: each method reads an optional JSON
 * argument through getStringFromInputJSON and hands off to NavigationUtils. Categories, trainings
 * and communications are looked up by UID via EntitiesFactory, with a Realm opened around the
 * lookup where one is passed. The hosting activity is held weakly and checked for null before use.
 * A communication that is missing locally is first refreshed through Wall.refreshCommunication
 * behind a blocking dialog, then looked up again.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.DisposableManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.Wall;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.realm.Realm;

import java.lang.ref.WeakReference;

public class NavigationWebInterface extends BaseWebInterface {

    private static final String TAG = NavigationWebInterface.class.getSimpleName();

    private static final String PARAMETER_QUERY = "query";
    private static final String PARAMETER_ID = "id";

    /**
     * A weak reference means this object does not keep the activity reachable; each use calls
     * get() again and skips the work when it returns null.
     */
    private WeakReference<Activity> activity;

    public NavigationWebInterface(Activity activity) {
        super();
        this.activity = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public void displayCatalog() {
        NavigationUtils.showCatalog();
    }

    @JavascriptInterface
    public void displayWall() {
        NavigationUtils.showWall();
    }

    @JavascriptInterface
    public void displaySearch(String inputJSON) {
        // The value under "query" in the JSON argument is passed through unchanged, so
        // {"query":"safety"} opens search for "safety".
        String query = getStringFromInputJSON(PARAMETER_QUERY, inputJSON);
        NavigationUtils.showSearch(query);
    }

    @JavascriptInterface
    public void displayProfile() {
        NavigationUtils.showProfile();
    }

    @JavascriptInterface
    public void displayApps() {
        NavigationUtils.showApps();
    }

    @JavascriptInterface
    public void displayCategory(String inputJSON) {

        String uid = getStringFromInputJSON(PARAMETER_ID, inputJSON);

        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
        TrainingCategory category = EntitiesFactory.entityForUID("TrainingCategory", uid, realm);
        NavigationUtils.showTrainingCategory(category);
        realm.close();
    }

    @JavascriptInterface
    public void displayTrainingCourse(String inputJSON) {

        if (activity.get() != null) {
            // JavaScript interface methods run off the main thread, so the lookup and the
            // navigation are posted to the UI thread. This overload of entityForUID takes no
            // Realm.
            activity.get().runOnUiThread(() -> {
                Training training = EntitiesFactory.entityForUID("Training", getStringFromInputJSON(PARAMETER_ID, inputJSON));
                NavigationUtils.showTraining(activity.get(), training);
            });
        }
    }

    @JavascriptInterface
    public void displayCommunication(String inputJSON) {

        String uid = getStringFromInputJSON(PARAMETER_ID, inputJSON);

        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            Communication communication = EntitiesFactory.entityForUID("Communication", uid, realm);

            if (activity.get() != null) {
                // The host activity must implement DisposableManager, which owns the subscription.
                // A null lookup means the communication is not stored locally, so it is refreshed
                // from the network. A localized loading dialog is shown on subscribe and hidden in
                // doFinally whether the call succeeds or fails, and a localized error alert
                // appears on failure.
                if (communication == null) {
                    ((DisposableManager) activity.get()).manageObservable(Wall.refreshCommunication(uid).doOnSubscribe(disposable -> DialogUtils.sharedInstance().showBlockingProcessing(activity.get(), LocalizationManager.sharedInstance().localizedString("globals.loading")))
                            .doOnNext(object -> {
                                // The communication is looked up again after the refresh, without
                                // a Realm argument; navigation happens only if it now exists.
                                Communication communication1 = EntitiesFactory.entityForUID("Communication", uid);
                                if (communication1 != null) {
                                    NavigationUtils.showCommunications(activity.get(), communication1, 2, realm);
                                }
                            }).doOnError(throwable -> AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message")))
                            .doFinally(() -> DialogUtils.sharedInstance().hideBlockingProcessing(activity.get()))
                            .subscribeWith(new SimpleDisposableObserver<>()));

                } else {

                    NavigationUtils.showCommunications(activity.get(), communication, 2, realm);
                }
            }

        }
    }
}
