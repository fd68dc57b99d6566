/*
 * Helpers for a training's live sessions: prompting for a session code and registering the learner
 * with it, uploading session data, and checking whether a sequence's live session is open. Each
 * server call shows a processing dialog and disables user interaction, then restores both when the
 * call ends, through doFinally or inside each callback. Results reach callers only through the
 * Runnable arguments, which may be null. Every Context passed in must be an Activity, since the
 * code casts it.
 */
package com.cylelix.lom.utils.liveSession;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.dialogs.EditDialogView;
import com.cylelix.lom.serverConnection.actions.ServerConnectionRequestErrorAction;
import com.cylelix.lom.serverConnection.actions.ServerConnectionRequestSuccessAction;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.LiveSession;
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.reactivex.functions.Action;
import io.realm.Realm;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.HttpException;

public class LiveSessionUtils {

    /**
     * Either asks for a login or prompts for a code and registers it. In the login branch, neither
     * successAction nor errorAction runs.
     */
    public static void askLiveSessionCodeForTraining(final Context context, final Training training, Runnable successAction, Runnable errorAction) {

        // The login gate applies only when the user is not logged in and login is required;
        // otherwise the code prompt shows even for guests.
        if (!LoginManager.sharedInstance().userLogged() && LoginManager.sharedInstance().loginRequired()) {
            DialogUtils.Builder()
                .iconLottie(R.raw.animation_padlock)
                .title("RootViewController.loginRequired.title")
                .message("RootViewController.loginRequired.message")
                .positive("globals.login")
                .positiveAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login screen receives the training uid and the name showContent in
                        // its arguments.
                        Bundle args = new Bundle();
                        args.putString("name", "showContent");
                        args.putString("training", training.getUid());
                        NavigationUtils.showLogin(context, args);
                    }
                })
                .negative("globals.later")
                .buildAndShow();
        } else {
            DialogUtils.Builder()
                .editText()
                .iconLottie(R.raw.animation_session_live)
                .title(TextUtils.isEmpty(training.getLiveSessionCode()) ? "TrainingDetailViewController.enterLiveSessionCode.title" : "TrainingDetailViewController.editLiveSessionCode.title")
                .message(TextUtils.isEmpty(training.getLiveSessionCode()) ? "TrainingDetailViewController.enterLiveSessionCode.message" : "TrainingDetailViewController.editLiveSessionCode.message")
                .positive("globals.continue")
                .positiveEditAction(new EditDialogView.Action() {
                    @Override
                    public void executeAction(String input) {
                        registerWithCode(context, input, training, successAction, errorAction);
                    }
                })
                .negative("globals.cancel")
                .negativeEditAction(new EditDialogView.Action() {
                    @Override
                    public void executeAction(String input) {
                        // Cancelling counts as failure, so errorAction runs.
                        if (errorAction != null) errorAction.run();
                    }
                })
                .buildAndShow();
        }
    }

    /**
     * Public entry points always allow one silent retry.
     */
    public static void syncLiveSession(final Context context) {
        syncLiveSession(context, true, null);
    }

    public static void syncLiveSession(final Context context, final Runnable completionAction) {
        syncLiveSession(context, true, completionAction);
    }

    /**
     * Uploads session data with at most one automatic retry. The first failure restarts the upload
     * with retryOnError false, and a second failure shows a dialog. completionAction is handed on
     * only after success; cancelling the failure dialog shows an info alert and never runs it.
     */
    private static void syncLiveSession(final Context context, final boolean retryOnError, final Runnable completionAction) {
        DialogUtils.sharedInstance().showProcessing(context, LocalizationManager.sharedInstance().localizedString("globals.syncing"));
        UIUtils.disableUserInteraction((Activity) context);
        SessionDataManager.sharedInstance().uploadData(
            new ServerConnectionRequestSuccessAction() {
                @Override
                public void execute() {
                    DialogUtils.sharedInstance().hideProcessing();
                    UIUtils.enableUserInteraction((Activity) context);
                    // completionAction is passed to the avatar prompt, which appears only if the
                    // user has no avatar and was not asked before.
                    NavigationUtils.showAvatarDialogIfNotSetNorAsked(LocalizationManager.sharedInstance().localizedString("LiveSessionUtils.noAvatarAddOne.title"), LocalizationManager.sharedInstance().localizedString("LiveSessionUtils.noAvatarAddOne.message"), completionAction);
                }
            },
            new ServerConnectionRequestErrorAction() {
                @Override
                public void execute() {
                    // Processing is hidden before the retry, which shows it again at once.
                    DialogUtils.sharedInstance().hideProcessing();
                    UIUtils.enableUserInteraction((Activity) context);
                    if (retryOnError) {
                        syncLiveSession(context, false, completionAction);
                        return;
                    }
                    DialogUtils.Builder()
                        .iconLottie(R.raw.animation_fail)
                        .title("SequenceViewController.liveSyncingFailure.error.title")
                        .message("SequenceViewController.liveSyncingFailure.error.message")
                        .positive("globals.retry")
                        .positiveAction(v -> syncLiveSession(context, true, completionAction))
                        .negative("globals.cancel")
                        .negativeAction(v -> AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString("SequenceViewController.userDidNotSyncLive.message")))
                        .buildAndShow();
                }
        });
    }

    /**
     * Asks the server whether the sequence's live session is opened. The returned observer lets
     * callers dispose of the request, and doFinally restores the UI on completion, error or
     * disposal.
     */
    public static SimpleDisposableObserver<JSONObject> liveSessionActive(final Context context, Sequence sequence, final Runnable activeAction, final Runnable inactiveAction) {
        UIUtils.disableUserInteraction((Activity) context);
        DialogUtils.sharedInstance().showProcessing(context, LocalizationManager.sharedInstance().localizedString("UnlockConditionStrategyLiveSessionHandler.lookingForLiveSession.message"));
        // The shared extractor turns the response into a JSONObject before onNext receives it.
        return LiveSession
            .checkOpenedActivity(sequence)
            .flatMap(ModelHelper.responseJsonObjectExtractor)
            .doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    DialogUtils.sharedInstance().hideProcessing();
                    UIUtils.enableUserInteraction((Activity) context);
                }
            })
            .subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                @Override
                public void onNext(JSONObject value) {
                    // A missing opened field counts as closed, so the not-started dialog appears
                    // and inactiveAction runs.
                    if (value.optBoolean("opened", false)) {
                        if (activeAction != null) activeAction.run();
                    } else {
                        showLiveSessionNotStartedDialog();
                        if (inactiveAction != null) inactiveAction.run();
                    }
                }
                @Override
                public void onError(Throwable e) {
                    // A 404 means the server knows no such live session, and any other failure
                    // gets the generic network message. Both cases run inactiveAction.
                    if (e instanceof HttpException && ((HttpException) e).code() == 404) {
                        AlertsUtils.alertWarning(LocalizationManager.sharedInstance().localizedString("TrainingDetailViewController.liveSessionUnknown.error.message"));
                    } else {
                        AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
                    }
                    if (inactiveAction != null) inactiveAction.run();
                }
            });
    }

    /**
     * Registers the learner with the entered code. On success, the training stores the code and
     * the id returned by the server.
     */
    private static void registerWithCode(final Context context, final String liveSessionCode, final Training training, final Runnable successAction, final Runnable errorAction) {
        DialogUtils.sharedInstance().showProcessing(context, LocalizationManager.sharedInstance().localizedString("globals.loading"));
        UIUtils.disableUserInteraction((Activity) context);
        LiveSession
            .registerLearner(training, liveSessionCode)
            .flatMap(ModelHelper.responseJsonObjectExtractor)
            .doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    UIUtils.enableUserInteraction((Activity) context);
                    DialogUtils.sharedInstance().hideProcessing();
                }
            })
            .subscribeWith(new DisposableHttpObserver<JSONObject>() {
                @Override
                public void onNext(JSONObject jsonObject) {
                    // optString yields an empty string when the response lacks liveSessionId.
                    final String liveSessionID = jsonObject.optString("liveSessionId");
                    // Read before the transaction overwrites it, so the tracked event can tell a
                    // first entry from a change.
                    final String previousCode = training.getLiveSessionCode();
                    // Code and id are written in one transaction on the default Realm, so both
                    // change together.
                    RealmManager.sharedInstance().getDefaultRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            training.setLiveSessionCode(liveSessionCode);
                            training.setLiveSessionId(liveSessionID);
                        }
                    });
                    // successAction is handed to the avatar prompt instead of being run here.
                    NavigationUtils.showAvatarDialogIfNotSet(LocalizationManager.sharedInstance().localizedString("LiveSessionUtils.noAvatarAddOne.title"), LocalizationManager.sharedInstance().localizedString("LiveSessionUtils.noAvatarAddOne.message"), successAction);
                    Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
                    // An empty or null previous code tracks TrainingDetailLiveSessionCodeEntered,
                    // and any other value tracks TrainingDetailLiveSessionCodeModified; both carry
                    // the training uid.
                    if (TextUtils.isEmpty(previousCode)) {
                        EventsTrackingManager.sharedInstance().trackEvent("TrainingDetailLiveSessionCodeEntered", "Action", params, false);
                    } else {
                        EventsTrackingManager.sharedInstance().trackEvent("TrainingDetailLiveSessionCodeModified", "Action", params, false);
                    }
                }

                @Override
                public void onHttpError(HttpException httpException) {
                    // Errors other than 404 end the flow with an alert and errorAction.
                    if (httpException.code() != 404) {
                        AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
                        if (errorAction != null) errorAction.run();
                    } else {
                        // For an unknown code, the retry button reopens the code prompt with the
                        // same successAction but no errorAction.
                        DialogUtils.Builder()
                            .iconLottie(R.raw.animation_session_live)
                            .title("globals.standard.network.error.title")
                            .message("TrainingDetailViewController.liveSessionUnknown.error.message")
                            .positive("globals.retry")
                            .positiveAction(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    askLiveSessionCodeForTraining(context, training, successAction, null);
                                }
                            })
                            .negative("globals.cancel")
                            .buildAndShow();
                        // Runs right away, without waiting for the user's answer to the retry
                        // dialog.
                        if (errorAction != null) errorAction.run();
                    }
                }

                @Override
                public void onOtherError(Throwable t) {
                    // Non-HTTP failures show an alert only; neither successAction nor errorAction
                    // runs.
                    AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
                }
            });
    }

    /**
     * Informational dialog with a single OK button and no action attached.
     */
    public static void showLiveSessionNotStartedDialog() {
        DialogUtils.Builder()
            .iconLottie(R.raw.animation_wait)
            .title("UnlockConditionStrategyLiveSessionHandler.liveSessionNotOpenedYet.title")
            .message("UnlockConditionStrategyLiveSessionHandler.liveSessionNotOpenedYet.message")
            .positive("globals.ok")
            .buildAndShow();
    }
}
