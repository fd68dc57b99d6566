/*
 * Handles a user action on demo-locked content. It keeps the condition and callbacks in inherited
 * fields, then shows a padlock dialog that offers to contact the publisher. Neither the success
 * nor the failure callback is called here. The only outcome is that tapping the positive button
 * opens the publisher contact screen and records an analytics event.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.demo;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import java.util.Map;

public class UnlockConditionManagerStrategyDemoHandler extends UnlockConditionManagerStrategyHandler {


    @Override
    public void executeStrategyOnUserAction(UnlockCondition unlockCondition, Context fromContext, UnlockConditionManager.UnlockConditionSuccessAction successAction, UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle userInfo) {
        // These are stored in the inherited handler fields. Nothing in this method reads them
        // back.
        this.unlockCondition = unlockCondition;
        this.successAction = successAction;
        this.failureAction = failureAction;

        DialogUtils.Builder()
                .iconLottie(R.raw.animation_padlock)
                .title("TrainingDetailViewController.popup.contactPublisher.title")
                .message("TrainingDetailViewController.popup.contactPublisher.message")
                .positive("PublisherContactViewController.header.title")
                .positiveAction((view) -> {
                    // The training and its publisher are read when the button is tapped, not when
                    // the dialog is built, so they reflect the condition's state at tap time.
                    Training training = unlockCondition.getTraining();
                    NavigationUtils.showPublisherContact(training);

                    // An ordered map keeps "training" before "publisher" in the tracked event
                    // description.
                    Map<String, String> description = CollectionUtils.orderedMapFromPairs(
                            "training", training.getUid(),
                            "publisher", training.getPublisher().getUid()
                    );
                    EventsTrackingManager.sharedInstance().trackEvent("PublisherContactFromDemoLockPopup", "Navigation", description, false);
                })
                .buildAndShow();
    }
}
