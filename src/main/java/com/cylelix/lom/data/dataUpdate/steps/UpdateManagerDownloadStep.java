/*
 * Fetches the files a training update still needs into its temporary download folder. A background
 * task builds a DownloadsDescription, picks entries by update type and media setting, keys them by
 * download URI and adds them all to one FileDownloadRequest loaded into the shared
 * DownloadManager. Progress is posted on the event bus, and the request's success and error
 * listeners report completion or failure. executeCompletion then moves the update to
 * UPDATING_ASSETS. prepareFilesDownload must run before startDownloads, which reads the
 * description and URI list it fills.
 */
package com.cylelix.lom.data.dataUpdate.steps;

import android.os.AsyncTask;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.dataUpdate.UpdateType;
import com.cylelix.lom.data.download.DownloadManager;
import com.cylelix.lom.data.download.FileDescription;
import com.cylelix.lom.data.download.FileDownloadRequest;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.TrainingUpdateStatus;
import com.cylelix.lom.events.UpdateEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UpdateManagerDownloadStep extends UpdateManagerStep {
    private static final String TAG = UpdateManagerDownloadStep.class.getSimpleName();

    private UpdateType updateType;
    private boolean includeMedias;
    private List<Map<String, Object>> filesManifest;
    private Map<String, Object> archiveManifest;
    private File tempDownloadFolder;
    private String rootURL;
    /**
     * Download URIs in queue order; filesManifestMap resolves each one back to its file
     * description.
     */
    private List<String> filesToDownload;
    private Map<String, FileDescription> filesManifestMap;
    private AssetsManager assetsManager;
    private String trainingID;
    private DownloadsDescription downloadsDescription;

    /**
     * Kept so cancelProcess can cancel it; set to null in executeCompletion.
     */
    private FileDownloadRequest trainingDownloadRequest;
    private boolean encodeFilenamesOnDisk;

    public UpdateManagerDownloadStep(TrainingUpdate trainingUpdate, UpdateType updateType, boolean includeMedias, AssetsManager assetsManager, boolean encodeFilenamesOnDisk) {
        super(trainingUpdate);
        this.encodeFilenamesOnDisk = encodeFilenamesOnDisk;

        this.updateType = updateType;
        this.includeMedias = includeMedias;
        this.filesManifest = (ArchivableList) trainingUpdate.getAssetsManifest();
        this.archiveManifest = (Map) trainingUpdate.getArchiveManifest();
        this.tempDownloadFolder = trainingUpdate.downloadFolder();
        this.rootURL = trainingUpdate.getRootURL();

        this.filesToDownload = new ArrayList<>();
        this.filesManifestMap = new HashMap<>();
        this.assetsManager = assetsManager;
        this.trainingID = trainingUpdate.getTraining().getUid();
    }

    @Override
    public void startProcess() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    prepareFilesDownload();
                    startDownloads();
                } catch (Exception e) {
                    onStepFailure(UpdateManagerDownloadStep.this, e);
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void cancelProcess() {
        DownloadManager.INSTANCE.cancel(trainingDownloadRequest);
        filesToDownload.clear();
    }

    @Override
    public void executeCompletion(TrainingUpdate trainingUpdate) {
        trainingDownloadRequest = null;
        // The request reference is dropped even when there is no update to mark.
        if (trainingUpdate == null) return;

        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        trainingUpdate.setUpdateStatus(TrainingUpdateStatus.UPDATING_ASSETS);
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
    }

    private synchronized void prepareFilesDownload() {
        downloadsDescription = DownloadsDescription.downloadsDescription(filesManifest, archiveManifest, assetsManager, tempDownloadFolder, encodeFilenamesOnDisk);

        List<FileDescription> filesToDownload = null;
        // Update and Medias take their lists straight from the description; Download may swap the
        // individual content files for the archive.
        switch (updateType) {
            case Update:
                filesToDownload = listFilesForUpdate(downloadsDescription);
                break;
            case Download:
                filesToDownload = listFilesForDownload(downloadsDescription);
                break;
            case Medias:
                filesToDownload = listFilesForMedias(downloadsDescription);
                break;
            default:
                break;
        }

        for (FileDescription fileDescription : filesToDownload) {
            String uri = fileDescription.getDownloadUri(rootURL).toString();
            this.filesToDownload.add(uri);
            filesManifestMap.put(uri, fileDescription);
        }
    }

    private List<FileDescription> listFilesForUpdate(DownloadsDescription downloadsDescription) {
        if (includeMedias) {
            return downloadsDescription.getAllFilesToBeDownloaded();
        } else {
            return downloadsDescription.getFilesToBeDownloaded();
        }
    }

    private List<FileDescription> listFilesForDownload(DownloadsDescription downloadsDescription) {
        List<FileDescription> result = new ArrayList<>();
        // The archive is used only when one is described and the assets manager reports no
        // downloaded content files for the training. In that case, with includeMedias set, the
        // queue is the queued medias plus the archive; without it, the archive alone.
        if (downloadsDescription.getArchiveToBeDownloaded() == null || assetsManager.hasDownloadedContentFilesForTraining()) {
            // No archive, or content files already downloaded: download the files one by one
            if (includeMedias) {
                result.addAll(downloadsDescription.getAllFilesToBeDownloaded());
            } else {
                result.addAll(downloadsDescription.getFilesToBeDownloaded());
            }
        } else {
            // Archive available: download it instead of the individual files
            if (includeMedias) {
                result.addAll(downloadsDescription.getMediasToBeDownloaded());
                result.add(downloadsDescription.getArchiveToBeDownloaded());
            } else {
                result.add(downloadsDescription.getArchiveToBeDownloaded());
            }
        }
        return result;
    }

    private List<FileDescription> listFilesForMedias(DownloadsDescription downloadsDescription) {
        return downloadsDescription.getMediasToBeDownloaded();
    }

    private synchronized void startDownloads() {
        List<String> filesThatShouldNotBeEncoded = downloadsDescription.getFilesThatShouldNotBeEncoded();
        trainingDownloadRequest = new FileDownloadRequest(trainingID, rootURL, filesThatShouldNotBeEncoded);
        trainingDownloadRequest.setProgressListener((request, total, downloaded) -> {
            // Percentage from byte counts; for example, 250 of 1000 gives 25.0. Float division by
            // a zero total gives NaN or infinity rather than throwing.
            float progress = (downloaded * 1.0f / total) * 100;
            EventBus.getDefault().post(UpdateEvent.updateRefreshed(null, progress, updateType));
            return null;
        });

        trainingDownloadRequest.setSuccessListener(() -> {
            LogUtils.d(TAG, "All files downloaded");
            onStepCompletion(this);
            return null;
        });

        // Fires when all downloads have ended and some failed; failure is reported without an
        // exception.
        trainingDownloadRequest.setErrorListener(() -> {
            LogUtils.d(TAG, "All downloads complete, but some errors did occur");
            onStepFailure(this, null);
            return null;
        });

        // Entries are added in list order, so medias come first when the combined list is used.
        for (String fileToDownload : filesToDownload) {
            trainingDownloadRequest.add(filesManifestMap.get(fileToDownload));
        }
        DownloadManager.INSTANCE.load(trainingDownloadRequest);
    }
}
