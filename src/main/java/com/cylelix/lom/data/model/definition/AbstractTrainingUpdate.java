/*
 * Wraps a RealmTrainingUpdate: the state of a content update for one training, with manifests, a
 * changelog, sizes, a status, a version, a start date and a root URL. Plain values pass straight
 * through to the Realm object. archiveManifest, assetsManifest and changelog are stored in
 * archived form and converted by ObjectArchiver on each get and set. getUid returns null, and the
 * update links to its training through a relationship whose inverse is named update.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmTrainingUpdate;

import java.util.Date;
import java.util.Map;

/**
 * Entity base for a training content update: the accessors of RealmTrainingUpdate.
 */
public abstract class AbstractTrainingUpdate extends RootObject {
    public static final Class<RealmTrainingUpdate> REALM_CLASS = RealmTrainingUpdate.class;
    public static final String ENTITY_NAME = "TrainingUpdate";

    /**
     * Each of the ten attributes pairs with its own name, and there is no id entry, which matches
     * the null uid.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "archiveManifest", "archiveManifest",
            "userNotifiedNotEnoughSpace", "userNotifiedNotEnoughSpace",
            "status", "status",
            "version", "version",
            "updateSize", "updateSize",
            "assetsManifest", "assetsManifest",
            "startDate", "startDate",
            "changelog", "changelog",
            "rootURL", "rootURL",
            "downloadedSize", "downloadedSize");

    public AbstractTrainingUpdate(RealmTrainingUpdate realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmTrainingUpdate realmTrainingUpdate() {
        return (RealmTrainingUpdate) realmObject;
    }

    /**
     * Unarchives the stored form on every call. To change the manifest, pass the new value to
     * setArchiveManifest, which archives it; assetsManifest and changelog work the same way.
     */
    public ArchivableObject getArchiveManifest() {
        return ObjectArchiver.unarchiveObject(realmTrainingUpdate().getArchiveManifest());
    }

    public void setArchiveManifest(ArchivableObject archiveManifest) {
        realmTrainingUpdate().setArchiveManifest(ObjectArchiver.archiveObject(archiveManifest));
    }

    public boolean isUserNotifiedNotEnoughSpace() {
        return realmTrainingUpdate().isUserNotifiedNotEnoughSpace();
    }

    public void setUserNotifiedNotEnoughSpace(boolean userNotifiedNotEnoughSpace) {
        realmTrainingUpdate().setUserNotifiedNotEnoughSpace(userNotifiedNotEnoughSpace);
    }

    /**
     * Status and version are plain ints, and this class gives their values no meaning.
     */
    public int getStatus() {
        return realmTrainingUpdate().getStatus();
    }

    public void setStatus(int status) {
        realmTrainingUpdate().setStatus(status);
    }

    public int getVersion() {
        return realmTrainingUpdate().getVersion();
    }

    public void setVersion(int version) {
        realmTrainingUpdate().setVersion(version);
    }

    /**
     * updateSize and downloadedSize are both held as long values and stored exactly as given.
     */
    public long getUpdateSize() {
        return realmTrainingUpdate().getUpdateSize();
    }

    public void setUpdateSize(long updateSize) {
        realmTrainingUpdate().setUpdateSize(updateSize);
    }

    public ArchivableObject getAssetsManifest() {
        return ObjectArchiver.unarchiveObject(realmTrainingUpdate().getAssetsManifest());
    }

    public void setAssetsManifest(ArchivableObject assetsManifest) {
        realmTrainingUpdate().setAssetsManifest(ObjectArchiver.archiveObject(assetsManifest));
    }

    /**
     * The Date is passed to and from Realm as it is.
     */
    public Date getStartDate() {
        return realmTrainingUpdate().getStartDate();
    }

    public void setStartDate(Date startDate) {
        realmTrainingUpdate().setStartDate(startDate);
    }

    public ArchivableObject getChangelog() {
        return ObjectArchiver.unarchiveObject(realmTrainingUpdate().getChangelog());
    }

    public void setChangelog(ArchivableObject changelog) {
        realmTrainingUpdate().setChangelog(ObjectArchiver.archiveObject(changelog));
    }

    public String getRootURL() {
        return realmTrainingUpdate().getRootURL();
    }

    public void setRootURL(String rootURL) {
        realmTrainingUpdate().setRootURL(rootURL);
    }

    public long getDownloadedSize() {
        return realmTrainingUpdate().getDownloadedSize();
    }

    public void setDownloadedSize(long downloadedSize) {
        realmTrainingUpdate().setDownloadedSize(downloadedSize);
    }

    /**
     * An update has no stored uid, so this returns null for every instance.
     */
    @Override
    public String getUid() {
        return null;
    }

    public Training getTraining() {
        return entityOf(realmTrainingUpdate().getTraining());
    }

    /**
     * Names update as the inverse relationship on Training.
     */
    public void setTraining(Training training) {
        setRelationship("training", training, "update");
    }
}
