/*
 * Moves downloaded media from the temporary download folder into the assets folder, leaving files
 * already present there untouched. It then deletes the temporary folder, reports completion and
 * gives COMPLETION as its status.
 */
package com.cylelix.lom.data.dataUpdate.steps;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.types.TrainingUpdateStatus;

import java.io.File;

public class UpdateManagerMediasUpdateStep extends UpdateManagerStep {
    private static final String TAG = UpdateManagerMediasUpdateStep.class.getSimpleName();
    private File tempDownloadFolder;
    private AssetsManager assetsManager;

    public UpdateManagerMediasUpdateStep(TrainingUpdate trainingUpdate, AssetsManager assetsManager) {
        super(trainingUpdate);
        this.tempDownloadFolder = trainingUpdate.downloadFolder();
        this.assetsManager = assetsManager;
    }

    @Override
    public void startProcess() {
        try {
            // Only top-level names are listed, so a subfolder is moved as a single entry.
            String[] mediasList = tempDownloadFolder.list();

            LogUtils.v(TAG, "List of files in the download folder:");
            for (String file : mediasList) {
                LogUtils.v(TAG, "-> " + file);
            }
            LogUtils.v(LogUtils.SEPARATOR);

            for (String mediaFileName : mediasList) {
                File currentMediaFile = new File(assetsManager.assetsFolder(), mediaFileName);
                // If a file with the same name is already in the assets folder, it is kept and the
                // downloaded copy is deleted with the temporary folder.
                if (!currentMediaFile.exists()) {
                    File tempFileUrl = new File(tempDownloadFolder, mediaFileName);
                    FileUtils.moveFile(tempFileUrl, currentMediaFile);
                    LogUtils.v(TAG, "Copying file:");
                    LogUtils.v(TAG, "-> From: " + tempFileUrl.getAbsolutePath());
                    LogUtils.v(TAG, "-> To: " + currentMediaFile.getAbsolutePath());
                    LogUtils.v(LogUtils.SEPARATOR);
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop; files moved before it stay in the assets folder, and
            // the temporary folder is kept.
            onStepFailure(UpdateManagerMediasUpdateStep.this, e);
            return;
        }
        // This runs only after success, so the temp folder is deleted and completion is
        // reported only when every media was moved.
        FileUtils.deleteFile(tempDownloadFolder);
        onStepCompletion(this);
    }

    @Override
    public void cancelProcess() {
    }

    @Override
    public void executeCompletion(TrainingUpdate update) {
    }

    @Override
    public TrainingUpdateStatus status() {
        return TrainingUpdateStatus.COMPLETION;
    }
}
