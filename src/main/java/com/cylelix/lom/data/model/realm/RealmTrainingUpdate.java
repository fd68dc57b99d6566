/*
 * Records an update of one training in Realm: manifests, version, total and downloaded sizes, a
 * status code, a start date, a changelog and a root URL, with a link to the training. The
 * accessors only read or write these fields, and the training's own update field is set separately
 * to pair the two.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for a training content update.
 */
public class RealmTrainingUpdate extends RealmObject {
    private String archiveManifest;
    private boolean userNotifiedNotEnoughSpace;
    /**
     * An int code that this class gives no meaning; any int is accepted.
     */
    private int status;
    private RealmTraining training;
    private int version;
    /**
     * updateSize and downloadedSize are longs with no relation kept between them; a ratio computed
     * from them in long arithmetic truncates, so 512 over 2048 gives 0 unless one side is turned
     * into a double, and long division by an updateSize of 0 throws ArithmeticException.
     */
    private long updateSize;
    private String assetsManifest;
    /**
     * May be null, unlike the primitive columns.
     */
    private Date startDate;
    private String changelog;
    private String rootURL;
    private long downloadedSize;

    public String getArchiveManifest() {
        return archiveManifest;
    }

    public void setArchiveManifest(String archiveManifest) {
        this.archiveManifest = archiveManifest;
    }

    public boolean isUserNotifiedNotEnoughSpace() {
        return userNotifiedNotEnoughSpace;
    }

    public void setUserNotifiedNotEnoughSpace(boolean userNotifiedNotEnoughSpace) {
        this.userNotifiedNotEnoughSpace = userNotifiedNotEnoughSpace;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getUpdateSize() {
        return updateSize;
    }

    public void setUpdateSize(long updateSize) {
        this.updateSize = updateSize;
    }

    public String getAssetsManifest() {
        return assetsManifest;
    }

    public void setAssetsManifest(String assetsManifest) {
        this.assetsManifest = assetsManifest;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getRootURL() {
        return rootURL;
    }

    public void setRootURL(String rootURL) {
        this.rootURL = rootURL;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
