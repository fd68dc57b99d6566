/*
 * Prompts the user to start a random activity from a given sequence, showing a dialog with a shake
 * animation, launch and later buttons, and a device vibration. The message text is built at show
 * time from the sequence and training titles.
 */
package com.cylelix.lom.utils.messages;

import android.content.Context;
import android.content.DialogInterface;

import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Map;

public class MessageDescriptionShake extends MessageDescription {

    protected Sequence sequence;

    public static MessageDescriptionShake shakeMessage(Sequence sequence) {
        MessageDescriptionShake messageDescriptionShake = new MessageDescriptionShake();
        messageDescriptionShake.sequence = sequence;
        // A fixed uid taken from the class name makes MessageQueue replace a waiting shake message
        // in place instead of stacking a second one.
        messageDescriptionShake.uid = MessageDescriptionShake.class.getCanonicalName();
        return messageDescriptionShake;
    }

    private MessageDescriptionShake() {
    }

    @Override
    public void showMessage(Context context, DialogInterface.OnDismissListener dismissListener) {
        Map<String, String> placeHolders = new HashMap<>();
        placeHolders.put("SEQUENCE_NAME", sequence.getTitle());
        // The sequence must have a training; both titles are read when the message is shown, not
        // when it is created.
        placeHolders.put("TRAINING_NAME", sequence.getTraining().getTitle());
        String message = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("MessageDescriptionShake.startRandomActivity.message", placeHolders);
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_shake)
                .title("MessageDescriptionShake.startRandomActivity.title")
                .messageText(message)
                .positive("globals.launch")
                .positiveAction(view -> {
                    // Launch opens the sequence using the context given to showMessage; later only
                    // dismisses.
                    NavigationUtils.showSequence(context, sequence);
                })
                .negative("globals.later")
                .dismissListener(dismissListener)
                .buildAndShow();
        UIUtils.vibrate(context, 400);
    }

}
