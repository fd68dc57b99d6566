/*
 * Wraps a stored RealmSession. It holds a set of identifiers (learner, activity, communication,
 * training, live session, opponent, host session), timing and results (created, time, points,
 * progress, score), a free-form archived data payload and two upload flags. Every accessor reads
 * or writes the stored object directly, and this class declares no relationships to other
 * entities. configureWithDefaultValues marks a session as uploadable. The uploading flag is
 * changed only through its own setter.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.realm.RealmSession;

import java.util.Map;

/**
 * Entity base for a session of an activity: the accessors of RealmSession.
 */
public abstract class AbstractSession extends RootObject {
    public static final Class<RealmSession> REALM_CLASS = RealmSession.class;
    public static final String ENTITY_NAME = "Session";

    /**
     * Fifteen keys, each mapped to itself. canBeUploaded, uploading and uid do not appear, so
     * those values are not carried by this mapping.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "learnerId", "learnerId",
            "activityId", "activityId",
            "communicationId", "communicationId",
            "trainingId", "trainingId",
            "trainingVersion", "trainingVersion",
            "trainingLanguageCode", "trainingLanguageCode",
            "liveSessionId", "liveSessionId",
            "created", "created",
            "time", "time",
            "points", "points",
            "progress", "progress",
            "score", "score",
            "opponentId", "opponentId",
            "hostSessionId", "hostSessionId",
            "data", "data");

    public AbstractSession(RealmSession realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * The cast relies on the constructor having taken a RealmSession.
     */
    private RealmSession realmSession() {
        return (RealmSession) realmObject;
    }

    /**
     * Only canBeUploaded is set here; every other field keeps the value the stored object already
     * holds.
     */
    @Override
    public void configureWithDefaultValues() {
        setCanBeUploaded(true);
    }

    public String getOpponentId() {
        return realmSession().getOpponentId();
    }

    public void setOpponentId(String opponentId) {
        realmSession().setOpponentId(opponentId);
    }

    public String getHostSessionId() {
        return realmSession().getHostSessionId();
    }

    public void setHostSessionId(String hostSessionId) {
        realmSession().setHostSessionId(hostSessionId);
    }

    /**
     * Paired with isUploading below; neither flag is in the key mapping, so both are only read and
     * written through these accessors.
     */
    public boolean isCanBeUploaded() {
        return realmSession().isCanBeUploaded();
    }

    public void setCanBeUploaded(boolean canBeUploaded) {
        realmSession().setCanBeUploaded(canBeUploaded);
    }

    public String getLiveSessionId() {
        return realmSession().getLiveSessionId();
    }

    public void setLiveSessionId(String liveSessionId) {
        realmSession().setLiveSessionId(liveSessionId);
    }

    public String getCommunicationId() {
        return realmSession().getCommunicationId();
    }

    public void setCommunicationId(String communicationId) {
        realmSession().setCommunicationId(communicationId);
    }

    public String getActivityId() {
        return realmSession().getActivityId();
    }

    public void setActivityId(String activityId) {
        realmSession().setActivityId(activityId);
    }

    public long getCreated() {
        return realmSession().getCreated();
    }

    public void setCreated(long created) {
        realmSession().setCreated(created);
    }

    /**
     * time, score and progress are doubles, while points and created are longs. Nothing here
     * checks a range, so any value, including a negative one or NaN, is stored as given.
     */
    public double getTime() {
        return realmSession().getTime();
    }

    public void setTime(double time) {
        realmSession().setTime(time);
    }

    public long getPoints() {
        return realmSession().getPoints();
    }

    public void setPoints(long points) {
        realmSession().setPoints(points);
    }

    public double getScore() {
        return realmSession().getScore();
    }

    public void setScore(double score) {
        realmSession().setScore(score);
    }

    public double getProgress() {
        return realmSession().getProgress();
    }

    public void setProgress(double progress) {
        realmSession().setProgress(progress);
    }

    public String getTrainingId() {
        return realmSession().getTrainingId();
    }

    public void setTrainingId(String trainingId) {
        realmSession().setTrainingId(trainingId);
    }

    /**
     * An int, unlike the string ids around it; it is stored as given with no bounds check.
     */
    public int getTrainingVersion() {
        return realmSession().getTrainingVersion();
    }

    public void setTrainingVersion(int trainingVersion) {
        realmSession().setTrainingVersion(trainingVersion);
    }

    public String getTrainingLanguageCode() {
        return realmSession().getTrainingLanguageCode();
    }

    public void setTrainingLanguageCode(String trainingLanguageCode) {
        realmSession().setTrainingLanguageCode(trainingLanguageCode);
    }

    /**
     * Unarchives the stored data on each read and setData archives on each write. Unlike the word
     * lists it comes back as a plain ArchivableObject, so callers cast it to the type they stored.
     */
    public ArchivableObject getData() {
        return ObjectArchiver.unarchiveObject(realmSession().getData());
    }

    public void setData(ArchivableObject data) {
        realmSession().setData(ObjectArchiver.archiveObject(data));
    }

    public String getLearnerId() {
        return realmSession().getLearnerId();
    }

    public void setLearnerId(String learnerId) {
        realmSession().setLearnerId(learnerId);
    }

    /**
     * Read and written only through this pair. It is separate from canBeUploaded, which
     * configureWithDefaultValues sets.
     */
    public boolean isUploading() {
        return realmSession().isUploading();
    }

    public void setUploading(boolean uploading) {
        realmSession().setUploading(uploading);
    }
}
