/*
 * Opens a block's document, either by handing a remote URL to the server connection or by
 * resolving a local training file through the assets manager. Local files outside the bundled
 * android_asset tree are first copied into the app's external temp folder. The local file is then
 * exposed through a StreamProvider content URI and handed to an ACTION_VIEW intent. Analytics are
 * recorded after a local open succeeds, or right after a remote download is requested.
 */
package com.cylelix.lom.data.blockUtils.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.commonsware.cwac.provider.StreamProvider;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlocksActionsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.serverConnection.ServerConnection;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class OpenDocumentBlockAction extends BlocksActionsManager.Action {

    private static final String TAG = OpenDocumentBlockAction.class.getSimpleName();
    private static final String ACTION_CODE = "global.openDocument";
    /**
     * Subfolder of the external files directory that receives the copies of local documents; a
     * copy replaces any earlier one with the same name.
     */
    private static final String TEMP_FOLDER = "tempFolder";

    @Override
    protected void executeAction(Context context, BlockInterface blockInterface, AssetsManager assetsManager) {
        String url = blockInterface.getUrl();
        // The URL takes priority and the file is used only when the URL is empty; when both are
        // empty nothing happens.
        if (TextUtils.isEmpty(url)) {
            String file = blockInterface.getFile();
            if (!TextUtils.isEmpty(file)) openFromFile(context, file, assetsManager);
        } else {
            openFromUrl(context, url);
        }
    }

    private void openFromFile(Context context, String file, AssetsManager assetsManager) {
        // The last path segment of the file reference names the temp copy, e.g. "docs/guide.pdf"
        // is copied as "guide.pdf".
        boolean success = openDocument(context, file, Uri.parse(file).getLastPathSegment(), assetsManager);
        // Tracking happens only when a viewer activity was started; a failed copy, missing viewer
        // or other error records nothing.
        if (success) {
            Map<String, String> properties = CollectionUtils.<String, String>orderedMapFromPairs("training", assetsManager.getAssetsManagerID(), "media", file);
            EventsTrackingManager.sharedInstance().trackEvent("DocumentOpened", "Media", properties, false);
            EventsTrackingManager.sharedInstance().trackView("Document");

        }
    }

    private void openFromUrl(Context context, String url) {
        // The events below are tracked unconditionally once the download call returns, without
        // checking its outcome.
        ServerConnection.sharedInstance().downloadFileToTempFolderAndOpenIt(context, url);
        Map<String, String> properties = CollectionUtils.<String, String>orderedMapFromPairs("media", url);
        EventsTrackingManager.sharedInstance().trackEvent("DocumentOpenedFromCommunication", "Media", properties, false);
        EventsTrackingManager.sharedInstance().trackView("Document");
    }

    private boolean openDocument(Context context, String file, String tempFileName, AssetsManager assetsManager) {
        File videoFile = assetsManager.fileDescriptorForFile(file);
        // Files inside the bundled assets are used in place; any other file is copied first, and a
        // failed copy leaves null so the method returns false.
        if (!videoFile.getAbsolutePath().contains("android_asset")) {
            videoFile = copyFileToTempFolder(context, videoFile, tempFileName);
        }

        if (videoFile == null) return false;
        String videoFileAbsolutePath = videoFile.getAbsolutePath();
        boolean success = false;
        try {
            String fileProviderName = context.getPackageName() + ".fileprovider";
            Uri uri = Uri.parse("content://" + fileProviderName);
            if (!videoFileAbsolutePath.contains("android_asset")) {
                // External files are made relative to the external files directory, e.g.
                // "<externalFilesDir>/tempFolder/guide.pdf" becomes "/tempFolder/guide.pdf".
                videoFileAbsolutePath = videoFileAbsolutePath.replace(context.getExternalFilesDir(null).getAbsolutePath(), "");
            }
            uri = uri.buildUpon().appendPath(StreamProvider.getUriPrefix(fileProviderName)).appendPath(videoFileAbsolutePath).build();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the receiving viewer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));

            try {
                context.startActivity(intent);
                success = true;
            } catch (ActivityNotFoundException e) {
                // No installed app handles this document, so the user sees a localized error and
                // success stays false.
                AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("MainActivity.noApplicationFoundError.message"));
            }
        } catch (Exception e) {
            // Any other failure while building the URI or intent is only logged, and the method
            // returns false.
            LogUtils.e(TAG, "The selected file can't be opened: " + videoFile.getAbsolutePath());
        }
        return success;
    }

    private File copyFileToTempFolder(Context context, File fromFile, String fileName) {
        File toFile;
        try {
            toFile = new File(context.getExternalFilesDir(TEMP_FOLDER), fileName);
            toFile.delete();
            FileUtils.copyFile(fromFile, toFile);
            LogUtils.d(TAG, "File copied to temp folder: " + fileName);
            return toFile;
        } catch (IOException e) {
            // A failed copy returns null, which openDocument turns into a false result.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String actionCode() {
        return ACTION_CODE;
    }

}
