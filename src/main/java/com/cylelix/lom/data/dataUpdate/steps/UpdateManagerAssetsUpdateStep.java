/*
 * Rebuilds the assets metadata file for a training update on a background task, and seeds the
 * temporary download folder with unchanged assets. Previously stored metadata is read through the
 * assets manager, and the new manifest becomes descriptions keyed by unencoded full path. Each
 * entry whose size and MD5 both match the stored ones has its file copied from the training folder
 * into the temporary folder. The merged map, trimmed to keys of the current manifest, is written
 * as JSON to the update's assets file before completion is reported. executeCompletion then
 * advances the update's status inside a Realm transaction.
 */
package com.cylelix.lom.data.dataUpdate.steps;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.download.FileDescription;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.TrainingType;
import com.cylelix.lom.data.types.TrainingUpdateStatus;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UpdateManagerAssetsUpdateStep extends UpdateManagerStep {
    private static final String TAG = UpdateManagerAssetsUpdateStep.class.getSimpleName();

    /**
     * Destination of the rewritten metadata; it is deleted at the start of each run, so a copy
     * from an earlier run does not remain.
     */
    private File assetsFile;
    private List<Map<String, Object>> filesManifest;
    private File tempDownloadFolder;
    private AssetsManager assetsManager;
    private boolean encodeFilenamesOnDisk;

    public UpdateManagerAssetsUpdateStep(TrainingUpdate trainingUpdate, AssetsManager assetsManager, boolean encodeFilenamesOnDisk) {
        super(trainingUpdate);
        this.assetsFile = trainingUpdate.assetsUpdateFile();
        this.filesManifest = (List) trainingUpdate.getAssetsManifest();
        this.tempDownloadFolder = trainingUpdate.downloadFolder();
        this.assetsManager = assetsManager;
        this.encodeFilenamesOnDisk = encodeFilenamesOnDisk;
    }

    /**
     * Empty content yields an empty map, so every manifest entry is then treated as new.
     */
    private Map<String, Map<String, Object>> readPreviousAssetsData() throws Exception {
        String previousDataString = FileUtils.stringContent(assetsManager.updatedAssetsDataFile());
        if (TextUtils.isEmpty(previousDataString)) {
            return new HashMap<>();
        }
        JSONObject metadata = new JSONObject(previousDataString);
        return (Map) JSONUtils.jsonObjectToMap(metadata);
    }

    /**
     * Keys are unencoded full paths; when two entries share one, the later entry replaces the
     * earlier.
     */
    private Map<String, FileDescription> readCurrentManifest() {
        Map<String, FileDescription> currentMetadata = new HashMap<>();
        if (filesManifest != null) {
            for (Map<String, Object> map : filesManifest) {
                FileDescription desc = new FileDescription(map, tempDownloadFolder, assetsManager, encodeFilenamesOnDisk);
                currentMetadata.put(desc.getFullPathNotEncoded(), desc);
            }
        }
        return currentMetadata;
    }

    private void startAssetsUpdateProcess() throws Exception {
        if (assetsFile.exists()) {
            assetsFile.delete();
        }
        Map<String, Map<String, Object>> previousAssetsData = readPreviousAssetsData();
        Map<String, FileDescription> currentFilesManifest = readCurrentManifest();

        // File names written to the updated assets data
        Set<String> updatedFileNames = new HashSet<>();
        Set<String> filesToBeUpdated = new HashSet<>();
        for (String fileKey : currentFilesManifest.keySet()) {
            LogUtils.v(TAG, "Updating asset: " + fileKey);

            if (filesToBeUpdated.contains(fileKey)) {
                continue;
            }

            FileDescription currentFileDescription = currentFilesManifest.get(fileKey);
            Map<String, Object> previousFileData = previousAssetsData.get(fileKey);

            filesToBeUpdated.add(fileKey);
            FileDescription previousFileDescription = null;
            if (previousFileData != null) {
                previousFileDescription = new FileDescription(previousFileData, tempDownloadFolder, assetsManager, encodeFilenamesOnDisk);
            }

            String fileName = currentFileDescription.getFile();
            String md5 = currentFileDescription.getMd5();
            long size = currentFileDescription.getSize();
            String type = currentFileDescription.getType();
            String path = currentFileDescription.getPath();

            // With no stored entry the previous values are an empty MD5 and size 0, so the match
            // below fails unless the manifest itself lists size 0 with an empty MD5.
            String previousMd5 = "";
            long previousSize = 0;
            if (previousFileDescription != null) {
                previousMd5 = previousFileDescription.getMd5();
                previousSize = previousFileDescription.getSize();
            }

            // Entries with a path are keyed, copied and stored by their full path rather than the
            // bare file name.
            if (!TextUtils.isEmpty(path)) {
                fileName = currentFileDescription.getFullPathNotEncoded();
            }

            if (previousSize == size && previousMd5.equalsIgnoreCase(md5)) {
                // Only path-less entries use the hashed name on disk, and only when encoding is
                // on; with encoding off, a path-less file keeps its plain name.
                String fileNameInTrainingFolder = encodeFilenamesOnDisk && TextUtils.isEmpty(path) ? assetsManager.md5AssetsFileNameFromFile(fileName) : fileName;
                File trainingFileUrl = new File(assetsManager.assetsFolder(), fileNameInTrainingFolder);
                // A matching entry whose file is absent from the training folder is skipped
                // without error.
                if (trainingFileUrl.exists()) {
                    File tempDownloadFileUrl = new File(tempDownloadFolder, fileNameInTrainingFolder);
                    FileUtils.copyFile(trainingFileUrl, tempDownloadFileUrl);
                    LogUtils.v(TAG, "-> Copying file from training folder to temporary download folder: ");
                    LogUtils.v(TAG, "---> From: " + trainingFileUrl.getPath());
                    LogUtils.v(TAG, "---> To: " + tempDownloadFileUrl.getPath());
                }
            }

            Map<String, Object> currentMap = new HashMap<>();
            currentMap.put("size", size);
            // The stored file name is always the hashed form, even for entries kept unencoded on
            // disk.
            currentMap.put("file", assetsManager.md5AssetsFileNameFromFile(fileName));
            currentMap.put("md5", md5);
            if (!TextUtils.isEmpty(type)) {
                currentMap.put("type", type);
            }

            if (!TextUtils.isEmpty(path)) {
                currentMap.put("path", path);
            }

            // Stored under the key used for lookup, replacing the previous entry for that file.
            previousAssetsData.put(fileName, currentMap);
            updatedFileNames.add(fileName);

            LogUtils.v(TAG, LogUtils.SEPARATOR);
        }
        // Cleaning previous map in case some files present in previous map aren't in the current manifest anymore
        Set<String> keysToRemove = new HashSet<>(previousAssetsData.keySet());
        keysToRemove.removeAll(updatedFileNames);

        for (String nonMatchingKey : keysToRemove) {
            previousAssetsData.remove(nonMatchingKey);
        }
        JSONObject currentManifestJSON = JSONUtils.javaMapToJSONObject(previousAssetsData);
        FileUtils.writeString(currentManifestJSON.toString(), assetsFile);
        // Completion is reported only after the JSON is written; an exception anywhere above goes
        // to onStepFailure instead.
        onStepCompletion(this);
    }

    @Override
    public void startProcess() {
        // Runs on a background task because it reads, copies and writes files.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    startAssetsUpdateProcess();
                } catch (Exception e) {
                    onStepFailure(UpdateManagerAssetsUpdateStep.this, e);
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void cancelProcess() {

    }

    @Override
    public void executeCompletion(TrainingUpdate trainingUpdate) {
        // The status change and finalization happen inside one write transaction on the default
        // Realm.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        // Web-content trainings go straight to COMPLETION and have their training finalized; every
        // other type moves to UPDATING_DATABASE.
        if (trainingUpdate.getTraining().getTrainingType() == TrainingType.WEB_CONTENT) {
            trainingUpdate.setUpdateStatus(TrainingUpdateStatus.COMPLETION);
            if (trainingUpdate.getTraining() != null) {
                trainingUpdate.getTraining().finalizeConfiguration();
            }
        } else {
            trainingUpdate.setUpdateStatus(TrainingUpdateStatus.UPDATING_DATABASE);
        }
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
    }
}
