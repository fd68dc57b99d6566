/*
 * Carries no data; showing it opens the badge dialog fragment in open-badge mode with the caller's
 * dismiss listener attached.
 */
package com.cylelix.lom.utils.messages;

import android.content.Context;
import android.content.DialogInterface;

import com.cylelix.lom.dialogs.badges.BadgeDialogFragment;
import com.cylelix.lom.utils.NavigationUtils;

public class MessageDescriptionOpenBadges extends MessageDescription {

    /**
     * Each call returns a new instance with uid unset, so posting it always appends it to the
     * queue.
     */
    public static MessageDescriptionOpenBadges message() {
        return new MessageDescriptionOpenBadges();
    }

    protected MessageDescriptionOpenBadges() {
    }

    @Override
    public void showMessage(Context context, DialogInterface.OnDismissListener dismissListener) {
        BadgeDialogFragment newFragment = BadgeDialogFragment.newInstanceForOpenBadge(false);
        newFragment.setOnDismissListener(dismissListener);
        NavigationUtils.showDialogFragment(newFragment);
    }

}
