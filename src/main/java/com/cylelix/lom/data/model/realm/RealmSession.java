/*
 * Records one activity session as a Realm row: a learner id and an opponent id, host, live and
 * communication session ids, an activity id, the training id with its version and language code,
 * the measured time, points, score and progress, a data payload and two upload flags. All getters
 * come first and all setters after them. Each is a plain field access, so the class keeps no rules
 * between fields.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a session of an activity, kept until it is uploaded.
 */
public class RealmSession extends RealmObject {
    private String opponentId;
    private String hostSessionId;
    /**
     * canBeUploaded and uploading are separate flags, both false on a new unmanaged instance;
     * neither setter changes the other, so code that sends sessions sets each flag itself.
     */
    private boolean canBeUploaded;
    private String liveSessionId;
    private String communicationId;
    private String activityId;
    /**
     * created is a long and time a double; the class fixes no unit for either.
     */
    private long created;
    private double time;
    private long points;
    /**
     * points is a long while score and progress are doubles; none is bounded here, so any value is
     * stored as given.
     */
    private double score;
    private double progress;
    private String trainingId;
    private int trainingVersion;
    private String trainingLanguageCode;
    /**
     * The whole payload is kept as one String; this class neither builds nor parses it.
     */
    private String data;
    private String learnerId;
    private boolean uploading;

    public String getOpponentId() {
        return opponentId;
    }

    public String getHostSessionId() {
        return hostSessionId;
    }

    public boolean isCanBeUploaded() {
        return canBeUploaded;
    }

    public String getLiveSessionId() {
        return liveSessionId;
    }

    public String getCommunicationId() {
        return communicationId;
    }

    public String getActivityId() {
        return activityId;
    }

    public long getCreated() {
        return created;
    }

    public double getTime() {
        return time;
    }

    public long getPoints() {
        return points;
    }

    public double getScore() {
        return score;
    }

    public double getProgress() {
        return progress;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public int getTrainingVersion() {
        return trainingVersion;
    }

    public String getTrainingLanguageCode() {
        return trainingLanguageCode;
    }

    public String getData() {
        return data;
    }

    public String getLearnerId() {
        return learnerId;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setOpponentId(String opponentId) {
        this.opponentId = opponentId;
    }

    public void setHostSessionId(String hostSessionId) {
        this.hostSessionId = hostSessionId;
    }

    public void setCanBeUploaded(boolean canBeUploaded) {
        this.canBeUploaded = canBeUploaded;
    }

    public void setLiveSessionId(String liveSessionId) {
        this.liveSessionId = liveSessionId;
    }

    public void setCommunicationId(String communicationId) {
        this.communicationId = communicationId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public void setTrainingVersion(int trainingVersion) {
        this.trainingVersion = trainingVersion;
    }

    public void setTrainingLanguageCode(String trainingLanguageCode) {
        this.trainingLanguageCode = trainingLanguageCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLearnerId(String learnerId) {
        this.learnerId = learnerId;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
