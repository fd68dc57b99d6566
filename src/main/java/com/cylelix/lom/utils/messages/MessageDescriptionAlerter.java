/*
 * Shows a snackbar-style alert with an icon, a message and an optional action on the main
 * activity. showMessage picks the icon in this order: a named local asset, else an image fetched
 * from a URL through the Fresco pipeline, else a default push icon with the info dot colour. Every
 * path ends in createAndShow, which wraps the content in an AlertEvent.
 */
package com.cylelix.lom.utils.messages;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.AbstractMainActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.events.AlertEvent;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class MessageDescriptionAlerter extends MessageDescription {

    protected String iconName;
    protected String iconUrl;
    protected String message;
    protected String actionLabel;
    protected View.OnClickListener action;
    /**
     * Kept in a field so the Fresco callbacks, which can run after showMessage returns, use the
     * listener from the latest call.
     */
    protected DialogInterface.OnDismissListener dismissListener;

    /**
     * This factory leaves uid unset, so posting the result as built always appends it to
     * MessageQueue.
     */
    public static MessageDescriptionAlerter pushMessageWithSnackbar(String iconName, String iconUrl, String message, String actionLabel, View.OnClickListener action) {
        MessageDescriptionAlerter messageDescriptionAlerter = new MessageDescriptionAlerter();
        messageDescriptionAlerter.iconName = iconName;
        messageDescriptionAlerter.iconUrl = iconUrl;
        messageDescriptionAlerter.message = message;
        messageDescriptionAlerter.actionLabel = actionLabel;
        messageDescriptionAlerter.action = action;
        return messageDescriptionAlerter;
    }

    private MessageDescriptionAlerter() {
    }

    @Override
    public void showMessage(Context context, DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;

        final StyleManager style = StyleManager.sharedInstance();
        // Alerts need the main activity; any other context returns without showing anything and
        // without calling the dismiss listener.
        if (!(context instanceof AbstractMainActivity))
            return;
        final AbstractMainActivity mainActivity = (AbstractMainActivity) context;
        final int iconSize = mainActivity.getResources().getDimensionPixelSize(R.dimen.snackbar_icon_size);

        // A named asset wins even if it could not be loaded: a null icon is passed on unchanged.
        if (!TextUtils.isEmpty(iconName)) {
            Drawable icon = AssetsManager.Companion.sharedInstance().imageForFile(iconName);
            if (icon != null) {
                icon.setBounds(0, 0, iconSize, iconSize);
            }
            createAndShow(mainActivity, icon, dismissListener);
            return;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            // AssetsManager turns the URL into a Fresco descriptor before the request is built.
            final ImageRequest request = ImageRequest.fromUri(AssetsManager.Companion.sharedInstance().frescoDescriptorForFile(iconUrl));
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context.getApplicationContext());
            // CallerThreadExecutor runs the callbacks on the thread that delivers the result. A
            // bitmap becomes an avatar with the info dot; a failure falls back to the default
            // icon.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    Drawable avatar = DrawableUtils.getAvatarWithPoint(context, bitmap, style.colorForKey("alert.dot.info"));
                    createAndShow(mainActivity, avatar, MessageDescriptionAlerter.this.dismissListener);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    Drawable icon = DrawableUtils.getIconWithPoint(R.drawable.ic_alert_push, style.colorForKey("alert.dot.info"));
                    createAndShow(mainActivity, icon, MessageDescriptionAlerter.this.dismissListener);
                }
            }, CallerThreadExecutor.getInstance());
            return;
        }
        // With neither a name nor a URL given, the default push icon with the info dot is used.
        Drawable icon = DrawableUtils.getIconWithPoint(R.drawable.ic_alert_push, style.colorForKey("alert.dot.info"));
        createAndShow(mainActivity, icon, dismissListener);

    }

    private void createAndShow(Activity activity, Drawable icon, final DialogInterface.OnDismissListener dismissListener) {
        // The dismiss callback passes null as the dialog because the alert has no DialogInterface;
        // a null listener is skipped.
        AlertEvent alert = new AlertEvent(icon, message, actionLabel, action, () -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(null);
            }
        });
        AlertsUtils.activityShowAlert(activity, alert);
    }

}
