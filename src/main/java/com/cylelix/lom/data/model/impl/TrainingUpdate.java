/*
 * Tracks a pending update to a training. Its status is stored as an integer and exposed as a
 * TrainingUpdateStatus. Downloaded files go to a temporary folder keyed by the training's uid and
 * this update's version. requiredAvailableSpace estimates how much disk the update needs.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.dataUpdate.steps.DownloadsDescription;
import com.cylelix.lom.data.model.definition.AbstractTrainingUpdate;
import com.cylelix.lom.data.model.realm.RealmTrainingUpdate;
import com.cylelix.lom.data.types.TrainingUpdateStatus;
import com.cylelix.lom.utils.Utils;

import io.realm.Realm;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TrainingUpdate extends AbstractTrainingUpdate {


    public TrainingUpdate(RealmTrainingUpdate realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * Always returns null, whatever uid the stored record holds.
     */
    @Override
    public String getUid() {
        return null;
    }

    public TrainingUpdateStatus getUpdateStatus() {
        return TrainingUpdateStatus.fromInteger(getStatus());
    }

    public void setUpdateStatus(TrainingUpdateStatus updateStatus) {
        setStatus(updateStatus.getValue());
    }

    public void cancelUpdate() {

    }

    /**
     * The folder name joins the md5 of the training uid with the version, so two versions of one
     * training download to separate folders under the app's files directory.
     */
    public File downloadFolder() {
        return new File(LOMCoreApplication.get().getFilesDir(), "assets-tmp-update-folder-" + Utils.md5(getTraining().getUid()) + "-" + getVersion());
    }

    public File assetsUpdateFile() {
        return new File(downloadFolder(), "assets_data.json");
    }

    /**
     * Each branch multiplies by 1.5 and truncates to long. With extractedAssetsSize true the whole
     * update size counts: 200 gives 300. Otherwise media already held is subtracted first. A
     * training with no pending update subtracts all media in its current assets folder. One with a
     * pending update subtracts that update's media download size, computed from its own manifests
     * and download folder. For example, an update of 1000 with 400 already held gives 900.
     */
    public long requiredAvailableSpace(Training training, boolean extractedAssetsSize) {
        long downloadSize = 0;
        if (extractedAssetsSize) {
            downloadSize = (long) (1.5 * (double) getUpdateSize());
        } else {
            AssetsManager assetsManager = AssetsManager.Companion.forTraining(training);

            if (training.getUpdate() == null) {
                downloadSize = (long) (1.5d * (getUpdateSize() - DownloadsDescription.downloadsDescription((ArchivableList) training.getAssetsManifest(), assetsManager, assetsManager.assetsFolder()).getAllMediasSize()));
            } else {
                downloadSize = (long) (1.5d * (getUpdateSize() - DownloadsDescription.downloadsDescription((ArchivableList) training.getUpdate().getAssetsManifest(), (ArchivableMap) training.getUpdate().getArchiveManifest(), assetsManager, training.getUpdate().downloadFolder()).getMediasDownloadSize()));
            }
        }
        return downloadSize;
    }
}
