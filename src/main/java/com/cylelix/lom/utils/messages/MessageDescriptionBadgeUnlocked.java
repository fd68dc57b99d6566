/*
 * Wraps one badge and, when shown, opens a badge dialog fragment in unlocking mode, attaching the
 * caller's dismiss listener before showing it through NavigationUtils.
 */
package com.cylelix.lom.utils.messages;

import android.content.Context;
import android.content.DialogInterface;

import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.dialogs.badges.BadgeDialogFragment;
import com.cylelix.lom.utils.NavigationUtils;

public class MessageDescriptionBadgeUnlocked  extends MessageDescription {

    protected Badge badge;

    /**
     * The badge is stored as given, with no null check.
     */
    public static MessageDescriptionBadgeUnlocked messageBadge(Badge badge) {
        MessageDescriptionBadgeUnlocked messageDescriptionBadge = new MessageDescriptionBadgeUnlocked();
        messageDescriptionBadge.badge = badge;
        return messageDescriptionBadge;
    }

    private MessageDescriptionBadgeUnlocked() {
    }

    @Override
    public void showMessage(Context context, DialogInterface.OnDismissListener dismissListener) {
        BadgeDialogFragment newFragment = BadgeDialogFragment.newInstanceForUnlocking(badge);
        // The listener is set before the fragment is shown, so it is in place for any dismissal.
        newFragment.setOnDismissListener(dismissListener);
        NavigationUtils.showDialogFragment(newFragment);
    }

}
