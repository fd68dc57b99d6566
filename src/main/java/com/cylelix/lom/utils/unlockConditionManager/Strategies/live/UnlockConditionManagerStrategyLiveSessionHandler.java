/*
 * Unlocks a live-session condition by asking the server whether the session's activity is open.
 * When the sequence is not live-enabled, or the training already has a session code, it calls
 * LiveSession.checkOpenedActivity behind a blocking progress dialog. On every outcome it tells the
 * UnlockConditionManager the handler has finished and hides the dialog. Otherwise it asks the user
 * for a code and opens the sequence once one is accepted. An "opened" reply unlocks the condition
 * around the success callback. A closed session, an HTTP error or any other error shows a message
 * and then calls the failure callback.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPinHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;
import com.cylelix.lom.wsTom.services.api.LiveSession;
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver;
import com.cylelix.lom.wsTom.tools.ModelHelper;

import io.realm.Realm;

import org.json.JSONObject;

import retrofit2.HttpException;

    public class UnlockConditionManagerStrategyLiveSessionHandler extends UnlockConditionManagerStrategyPinHandler {

        private static final String TAG = UnlockConditionManagerStrategyLiveSessionHandler.class.getSimpleName();

        @Override
        public void executeStrategyOnUserAction(UnlockCondition unlockCondition, Context fromContext, UnlockConditionManager.UnlockConditionSuccessAction successAction, UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle userInfo) {
            this.unlockCondition = unlockCondition;
            this.successAction = successAction;
            this.failureAction = failureAction;

            // The sequence is dereferenced without a check on the next line, so this path needs a
            // condition that unlocks a sequence.
            Sequence sequence = unlockCondition.getUnlockedSequence();
            Training training = unlockCondition.getTraining();

            // The request branch runs unless the sequence is live-enabled and the training has no
            // code yet. For example, a live-enabled sequence with an empty code falls to the code
            // prompt below.
            if (!sequence.isLiveEnabled() || !TextUtils.isEmpty(training.getLiveSessionCode())) {
                LiveSession.checkOpenedActivity(unlockCondition)
                        .doOnSubscribe(disposable -> {
                            String message = LocalizationManager.sharedInstance().localizedString("UnlockConditionStrategyLiveSessionHandler.lookingForLiveSession.message");
                            DialogUtils.sharedInstance().showBlockingProcessing(fromContext, message);
                        })
                        .flatMap(ModelHelper.responseJsonObjectExtractor)
                        .doFinally(() -> {
                            // doFinally runs after success, error or disposal. So the manager is
                            // notified and the dialog is hidden on each path, including the
                            // not-opened and error branches.
                            UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);
                            DialogUtils.sharedInstance().hideBlockingProcessing(fromContext);
                        })
                        .subscribeWith(new DisposableHttpObserver<JSONObject>() {

                            // Shared error path: it shows a localized alert for the given key,
                            // then calls the failure callback, if any, with null.
                            private void fail(String messageKey) {
                                AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString(messageKey));
                                if (failureAction != null) {
                                    failureAction.executeFailureAction(null);
                                }
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                // optBoolean yields false when "opened" is absent or not a
                                // boolean, so a reply without the field is handled as a session
                                // not yet open.
                                boolean opened = jsonObject.optBoolean("opened");

                                if (opened) {
                                    // This uses the no-argument forceUnlock inside a manual
                                    // transaction on the default realm, unlike the strategy, which
                                    // passes a realm in.
                                    Realm realm = RealmManager.sharedInstance().getDefaultRealm();
                                    realm.beginTransaction();

                                    unlockCondition.forceUnlock();

                                    realm.commitTransaction();

                                    // The success callback runs between the two transactions,
                                    // after the unlock is committed and before reset() is written
                                    // in the second one.
                                    if (successAction != null) {
                                        successAction.executeSuccessAction();
                                    }

                                    realm.beginTransaction();

                                    unlockCondition.reset();

                                    realm.commitTransaction();
                                } else {
                                    // The session exists but is not open yet. The user sees a wait
                                    // dialog, and the caller is told through the failure callback.
                                    DialogUtils.Builder()
                                            .iconLottie(R.raw.animation_wait)
                                            .title("UnlockConditionStrategyLiveSessionHandler.liveSessionNotOpenedYet.title")
                                            .message("UnlockConditionStrategyLiveSessionHandler.liveSessionNotOpenedYet.message")
                                            .positive("globals.ok")
                                            .buildAndShow();
                                    if (failureAction != null) {
                                        failureAction.executeFailureAction(null);
                                    }
                                }
                            }

                            @Override
                            public void onHttpError(HttpException httpException) {
                                // A 404 is shown as an unknown live session. Every other status
                                // gets the generic network-error message.
                                if (httpException.code() != 404) {
                                    fail("globals.standard.network.error.message");
                                    LogUtils.e(TAG, "HTTP error: " + httpException.message());
                                } else {
                                    fail("TrainingDetailViewController.liveSessionUnknown.error.message");
                                    LogUtils.e(TAG, "HTTP error 404: " + httpException.message());
                                }

                                httpException.printStackTrace();
                            }

                            @Override
                            public void onOtherError(Throwable t) {
                                // Non-HTTP failures, such as connectivity or parsing errors, get
                                // the generic network-error message.
                                fail("globals.standard.network.error.message");
                                LogUtils.e(TAG, "Other error: " + t.getMessage());

                                t.printStackTrace();
                            }
                        });
            } else {
                // On this branch no request is made, strategyHandlerCompleted is not called, and
                // neither callback runs. A code the user accepts leads straight to the sequence,
                // and cancelling does nothing.
                LiveSessionUtils.askLiveSessionCodeForTraining(fromContext, training,
                        () -> NavigationUtils.showSequence(fromContext, sequence, userInfo),
                        () -> {});
            }
        }
    }
