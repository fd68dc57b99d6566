/*
 * Downloads a theme's description and stores it in Realm, inside the transaction that
 * RealmRxHelper runs for the response. When the theme is new or changed, or a refresh is forced,
 * its image files are fetched into a temporary folder. That folder then replaces the shared assets
 * folder. The download starts inside the transaction but completes through DownloadManager
 * callbacks. On success, the learner's current theme is set in a separate transaction on the
 * default realm, the files are moved and a ThemeUpdatedEvent is posted. Otherwise only the Realm
 * record changes.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.dataUpdate.steps.DownloadsDescription;
import com.cylelix.lom.data.download.DownloadManager;
import com.cylelix.lom.data.download.FileDescription;
import com.cylelix.lom.data.download.FileDownloadRequest;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Theme;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.ThemeUpdatedEvent;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.ThemesWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Themes {

    private static ThemesWS service = null;

    private static final String TAG = Themes.class.getSimpleName();

    // region Public API
    // ----------------------------------------------------

    public static Observable<JSONObject> theme(final String themeID, final boolean forceUpdate) {

        return getService().theme(themeID).compose(RealmRxHelper.consumeResponseToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
            @Override
            public void execute(Realm realm, final JSONObject data) {
                // Reuses the stored theme with this id, or inserts a new entity when none is
                // stored.
                Theme theme = (Theme) EntitiesFactory.entityForUID("Theme", themeID, realm);
                if (theme == null) {
                    theme = (Theme) EntitiesFactory.insertNewEntity("Theme", realm);
                }

                // The old timestamp and uid are read before configureWithMap overwrites them. The
                // comparison below needs them to detect a change.
                long currentTimestamp = theme.getTimestamp();
                String currentUID = theme.getUid();

                theme.configureWithMap(JSONUtils.jsonObjectToMap(data), realm);
                theme.setLearner(Learner.currentLearner(realm));
                theme.refreshUsageDate();

                // Downloads when forced, when the uid differs after configuration, or when the
                // server timestamp is newer. For example, stored 100 and received 120 triggers a
                // download, while received 100 or lower does not.
                if (forceUpdate || !currentUID.equalsIgnoreCase(theme.getUid()) || currentTimestamp < theme.getTimestamp()) {

                    List files = (List) theme.getFiles();
                    // The folder name includes the theme id, so updates of different themes use
                    // different folders under the app's files directory.
                    final File temporaryDirectory = new File(LOMCoreApplication.get().getFilesDir(), "assets-tmp-theme-update-folder-" + themeID);
                    if (!temporaryDirectory.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        temporaryDirectory.mkdirs();
                    }

                    // Builds the download plan for the theme's files, with the temporary folder as
                    // their target. The request below takes its files from this plan.
                    final DownloadsDescription downloadsDescription = DownloadsDescription.downloadsDescription(files, AssetsManager.Companion.sharedInstance(), temporaryDirectory);
                    if (files != null) {

                        // Final copy so the success lambda can capture the configured theme.
                        final Theme finalTheme = theme;
                        // No file is exempt from URL encoding; the image files are added just
                        // before loading.
                        FileDownloadRequest request = new FileDownloadRequest("theme", ServerURLBuilder.baseURL(), new ArrayList<String>());

                        // File downloads succeeded
                        request.setSuccessListener(() -> {

                            // The callback is not part of the response transaction, so it opens
                            // its own write transaction on the default realm to set the current
                            // theme.
                            RealmManager.sharedInstance().getDefaultRealm().executeTransaction(transactionRealm ->
                                    Learner.currentLearner().setCurrentTheme(finalTheme)
                            );

                            File destinationFolder = AssetsManager.Companion.sharedInstance().assetsFolder();
                            if (!destinationFolder.exists()) {
                                destinationFolder.mkdirs();
                            }

                            // Move files
                            if (temporaryDirectory.exists()) {
                                try {
                                    // Deleting and then moving replaces the whole assets folder
                                    // with the downloaded files. An exception here only prints a
                                    // stack trace; the update event below is still posted.
                                    FileUtils.deleteFile(destinationFolder);
                                    FileUtils.moveFile(temporaryDirectory, destinationFolder);
                                    LogUtils.d(TAG, "Moving temporary files to destination folder:");
                                    LogUtils.d(TAG, "-> From: " + temporaryDirectory.getPath());
                                    LogUtils.d(TAG, "-> To: " + destinationFolder);
                                    LogUtils.d(TAG, LogUtils.SEPARATOR);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            EventBus.getDefault().post(new ThemeUpdatedEvent());
                            LogUtils.d(TAG, "All theme files have been downloaded");
                            // Returns null because the listener type expects a return value.
                            return null;
                        });

                        // File downloads failed
                        request.setErrorListener(() -> {
                            // On failure only a log line is written. The current theme is not
                            // switched and the assets folder is not touched.
                            LogUtils.d(TAG, "An error occurred while downloading theme files");
                            return null;
                        });

                        // Only files whose type is "image", in any letter case, are added to the
                        // request. Other entries in the plan are not downloaded here.
                        for (FileDescription fileDescription : downloadsDescription.getAllFilesToBeDownloaded()) {
                            if (fileDescription.getType().equalsIgnoreCase("image")) {
                                request.add(fileDescription);
                            }
                        }

                        // Starts the download. The listeners above run once it finishes.
                        DownloadManager.INSTANCE.load(request);
                    }

                } else {
                    // No files are downloaded, but the Realm changes made above still apply.
                    LogUtils.d(TAG, "Theme is up to date");
                    LogUtils.d(TAG, LogUtils.SEPARATOR);
                }
            }
        }));
    }

    // endregion

    // region Internals
    // ----------------------------------------------------

    private Themes() {

    }

    // endregion

    // region Service initialization
    // ----------------------------------------------------

    private static ThemesWS getService() {

        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(ThemesWS.class);
        }

        return service;
    }

    // endregion
}
