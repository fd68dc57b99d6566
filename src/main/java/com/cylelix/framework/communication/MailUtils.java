package com.cylelix.framework.communication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a mail with one attachment to the user's mail application.
 */
public class MailUtils {

    /**
     * The attachment Uri must be readable by other applications (a content Uri from a
     * FileProvider); read permission is granted with the intent.
     */
    public static void sendMailWithAttachment(Context context, String recipient, String subject, String body, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The mail type steers the chooser toward mail applications.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of addresses.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_STREAM, attachment);
        // The grant is on the inner intent, which the chosen application receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intent, subject);
        // Needed when the context is not an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
