// Stand-in for Pushwoosh 5: the base of the app's notification builder, named in the manifest meta-data
// "com.pushwoosh.notification_factory".
package com.pushwoosh.notification;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class PushwooshNotificationFactory {
    private Context applicationContext;

    void attach(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public abstract Notification onGenerateNotification(PushMessage pushMessage);

    protected Context getApplicationContext() {
        return applicationContext;
    }

    protected CharSequence getContentFromHtml(String content) {
        return content == null ? null : Html.fromHtml(content);
    }

    protected Bitmap getBigPicture(PushMessage pushMessage) {
        return downloadBitmap(pushMessage.getBigPictureUrl());
    }

    protected Bitmap getLargeIcon(PushMessage pushMessage) {
        return downloadBitmap(pushMessage.getLargeIconUrl());
    }

    /** A sound named after a raw resource plays it; any other name plays the default sound. */
    protected void addSound(Notification notification, String sound) {
        if (TextUtils.isEmpty(sound)) return;
        int raw = applicationContext.getResources().getIdentifier(sound.replaceFirst("\\.[^.]*$", ""), "raw", applicationContext.getPackageName());
        notification.sound = raw != 0
                ? Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + applicationContext.getPackageName() + "/" + raw)
                : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    protected void addVibration(Notification notification, boolean vibration) {
        if (vibration) notification.defaults |= Notification.DEFAULT_VIBRATE;
    }

    protected void addCancel(Notification notification) {
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    private static Bitmap downloadBitmap(String url) {
        if (TextUtils.isEmpty(url)) return null;
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
