/*
 * Provides debug helpers for the local Realm database. One writes a copy of the default Realm into
 * the debug folder under the app's external files and logs an adb pull command for it. Another
 * zips that copy with a password and opens a mail with the archive attached through a
 * FileProvider. A third deletes the debug folder.
 */
package com.cylelix.lom.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.cylelix.framework.communication.MailUtils;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.sharingManager.SharingManager;
import com.cylelix.lom.utils.zip.ZipUtilsKt;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;

public class DebugUtils {

    private static final String TAG = DebugUtils.class.getSimpleName();

    private static final String DEBUG_FOLDER = "debug";
    private static final String DEBUG_MAIL = "debug@mail.example";
    private static final String REALM_FILE = "export.realm";
    private static final String ARCHIVE_FILE = "archive.zip";
    private static final String ARCHIVE_PASSWORD = "ARCHIVE_PASSWORD_PLACEHOLDER";

    private DebugUtils() { }

    public static void clearDebugFolder(Context context)
    {
        // getExternalFilesDir can return null, for example when shared storage is unavailable, and
        // then nothing is deleted.
        File dir = context.getExternalFilesDir(DEBUG_FOLDER);
        if (dir != null && dir.exists())
        {
            FileUtils.deleteFile(dir);
        }
    }

    public static void copyRealmDatabaseToSDCard(Context context) {
        final Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        File exportRealmFile = new File(context.getExternalFilesDir(DEBUG_FOLDER), REALM_FILE);
        // The old export is deleted first because Realm's writeCopyTo throws when the destination
        // file already exists.
        exportRealmFile.delete();
        realm.writeCopyTo(exportRealmFile);
        // Logs the copy's path together with a ready-to-run adb pull command that brings the file
        // to a desktop.
        LogUtils.d(TAG, "##################################################################################################################"+
                "\n# Database copied to " + exportRealmFile.getAbsolutePath() +
                "\n# " + String.format(Locale.getDefault(), "adb pull %1$s ~/Desktop/", exportRealmFile.getAbsolutePath()) +
                "\n##################################################################################################################");
    }

    public static void sendRealmDatabaseByMail(Context context) {
        final Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        try {
            File exportRealmFile = new File(context.getExternalFilesDir(DEBUG_FOLDER), REALM_FILE);
            exportRealmFile.delete();
            realm.writeCopyTo(exportRealmFile);
            final ArrayList<File> sourceFiles = new ArrayList<>();
            sourceFiles.add(exportRealmFile);
            final ZipFile zipFile = ZipUtilsKt.zip(sourceFiles, new File(context.getExternalFilesDir(DEBUG_FOLDER), ARCHIVE_FILE), ARCHIVE_PASSWORD);
            // If zipping yields no archive, no mail is sent and nothing is reported.
            if (zipFile == null) return;
            // The authority must match a FileProvider declared with this package suffix; otherwise
            // getUriForFile throws and the catch below handles it.
            final Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileproviderlegacy", zipFile.getFile());
            MailUtils.sendMailWithAttachment(context, DEBUG_MAIL, "Debug", SharingManager.sharedInstance().contactMailContent(context), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
