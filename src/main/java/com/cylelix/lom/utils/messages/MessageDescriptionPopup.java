/*
 * Holds a text and an image and shows them in a MessagePopupFragment pushed as a modal through
 * EventBus rather than as a dialog. The fragment gets its content and dismiss listener before the
 * navigation event is posted.
 */
package com.cylelix.lom.utils.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.dialogs.messages.MessagePopupFragment;
import com.cylelix.lom.events.NavigationEvent;

import org.greenrobot.eventbus.EventBus;

public class MessageDescriptionPopup extends MessageDescription {

    protected String text;
    protected Drawable image;

    /**
     * Either argument may be stored as null; no check is made here.
     */
    public static MessageDescriptionPopup messagePopup(String text, Drawable image) {
        MessageDescriptionPopup messageDescriptionPopup = new MessageDescriptionPopup();
        messageDescriptionPopup.text = text;
        messageDescriptionPopup.image = image;
        return messageDescriptionPopup;
    }

    protected MessageDescriptionPopup() {
    }

    @Override
    public void showMessage(Context context, DialogInterface.OnDismissListener dismissListener) {
        MessagePopupFragment fragment = MessagePopupFragment.newInstance();
        fragment.showMessage(text, image);
        fragment.setDismissListener(dismissListener);

        // Presentation is left to whatever subscribes to the modal push event.
        EventBus.getDefault().post(NavigationEvent.pushModalEvent(fragment));
        LogUtils.d("Show message description popup");
    }

}
