/*
 * Holds a finished demo training and shows a dialog with a flag animation that offers to contact
 * the training's publisher. The title, message and button label are passed as localization keys,
 * and the dismiss listener goes to the dialog.
 */
package com.cylelix.lom.utils.messages;

import android.content.Context;
import android.content.DialogInterface;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import java.util.Map;

public class MessageDescriptionDemoCompleted extends MessageDescription {

    protected Training training;

    /**
     * Stores the training used later by the contact action.
     */
    public static MessageDescriptionDemoCompleted messageActivityUnlocked(Training training) {
        MessageDescriptionDemoCompleted messageDescriptionActivityUnlocked = new MessageDescriptionDemoCompleted();
        messageDescriptionActivityUnlocked.training = training;
        return messageDescriptionActivityUnlocked;
    }

    private MessageDescriptionDemoCompleted() {
    }

    @Override
    public void showMessage(Context context, DialogInterface.OnDismissListener dismissListener) {
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_flag)
                .title("TrainingDetailViewController.popup.demoCompleted.title")
                .message("TrainingDetailViewController.popup.demoCompleted.message")
                .positive("PublisherContactViewController.header.title")
                .positiveAction(v -> {
                    // Tapping the positive button opens the publisher contact screen, then records
                    // a navigation event keyed by the training and publisher uids.
                    NavigationUtils.showPublisherContact(training);
                    // Requires the training to have a publisher, whose uid is read directly.
                    Map<String, String> trackingProperties = CollectionUtils.orderedMapFromPairs("training", training.getUid(), "publisher", training.getPublisher().getUid());
                    EventsTrackingManager.sharedInstance().trackEvent("PublisherContactFromDemoEndPopup", "Navigation", trackingProperties, false);
                })
                .dismissListener(dismissListener)
                .buildAndShow();
    }

}
