/*
 * Wraps a RealmLearner record as a RootObject entity for the learner, covering profile fields,
 * launch and push bookkeeping, progress totals and notification flags. Plain fields forward
 * straight to the record, metadata goes through ObjectArchiver, and related entities come back
 * through entityOf and entitiesOf. Changes to the theme, trainings and learner activities go
 * through RootObject's relationship helpers by name instead of writing the record directly; for
 * trainings and activities the helpers are also given learner as the name of the opposite side.
 * These names must stay in step with the other side, such as the learnerActivities name used in
 * LearnerActivity.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.LearnerActivity;
import com.cylelix.lom.data.model.impl.Theme;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for the learner: the accessors of RealmLearner.
 */
public abstract class AbstractLearner extends RootObject {
    public static final Class<RealmLearner> REALM_CLASS = RealmLearner.class;
    public static final String ENTITY_NAME = "Learner";

    /**
     * Left names differ from property names in three places: guid pairs with uid, avatar with
     * avatarImage, and lang with defaultLanguageCode, so the name avatar corresponds to the
     * avatarImage property. Fields such as pushHour, pushToken and the notification flags have no
     * pair.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "guid", "uid",
            "firstname", "firstname",
            "lastname", "lastname",
            "login", "login",
            "email", "email",
            "avatar", "avatarImage",
            "title", "title",
            "lang", "defaultLanguageCode",
            "metadata", "metadata");

    public AbstractLearner(RealmLearner realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmLearner realmLearner() {
        return (RealmLearner) realmObject;
    }

    /**
     * Sets the push hour to 12 and touches nothing else; any other default value would have to be
     * added here.
     */
    @Override
    public void configureWithDefaultValues() {
        setPushHour(12);
    }

    public int getOpenBadgesStatus() {
        return realmLearner().getOpenBadgesStatus();
    }

    public void setOpenBadgesStatus(int openBadgesStatus) {
        realmLearner().setOpenBadgesStatus(openBadgesStatus);
    }

    public boolean isUserNotifiedOfOpenBadgesSyncError() {
        return realmLearner().isUserNotifiedOfOpenBadgesSyncError();
    }

    public void setUserNotifiedOfOpenBadgesSyncError(boolean userNotifiedOfOpenBadgesSyncError) {
        realmLearner().setUserNotifiedOfOpenBadgesSyncError(userNotifiedOfOpenBadgesSyncError);
    }

    public boolean isUserNotifiedOfAvatarConfigurationOnLive() {
        return realmLearner().isUserNotifiedOfAvatarConfigurationOnLive();
    }

    public void setUserNotifiedOfAvatarConfigurationOnLive(boolean userNotifiedOfAvatarConfigurationOnLive) {
        realmLearner().setUserNotifiedOfAvatarConfigurationOnLive(userNotifiedOfAvatarConfigurationOnLive);
    }

    /**
     * Launch times and the push refresh timestamp are longs stored as given; nothing here checks
     * that the first launch comes before the last.
     */
    public long getLastLaunch() {
        return realmLearner().getLastLaunch();
    }

    public void setLastLaunch(long lastLaunch) {
        realmLearner().setLastLaunch(lastLaunch);
    }

    public boolean isSandboxTester() {
        return realmLearner().isSandboxTester();
    }

    public void setSandboxTester(boolean sandboxTester) {
        realmLearner().setSandboxTester(sandboxTester);
    }

    /**
     * Push hour as stored; the only value this class sets is the default 12, and setPushHour
     * accepts any int without a range check.
     */
    public int getPushHour() {
        return realmLearner().getPushHour();
    }

    public void setPushHour(int pushHour) {
        realmLearner().setPushHour(pushHour);
    }

    public String getDebug() {
        return realmLearner().getDebug();
    }

    public void setDebug(String debug) {
        realmLearner().setDebug(debug);
    }

    public boolean isGoogleAnalyticsOptOut() {
        return realmLearner().isGoogleAnalyticsOptOut();
    }

    public void setGoogleAnalyticsOptOut(boolean googleAnalyticsOptOut) {
        realmLearner().setGoogleAnalyticsOptOut(googleAnalyticsOptOut);
    }

    /**
     * Unarchives the stored metadata on each call; setMetadata archives before storing, and
     * metadata is the only archived field of the learner.
     */
    public ArchivableObject getMetadata() {
        return ObjectArchiver.unarchiveObject(realmLearner().getMetadata());
    }

    public void setMetadata(ArchivableObject metadata) {
        realmLearner().setMetadata(ObjectArchiver.archiveObject(metadata));
    }

    public long getTotalPoints() {
        return realmLearner().getTotalPoints();
    }

    public void setTotalPoints(long totalPoints) {
        realmLearner().setTotalPoints(totalPoints);
    }

    public String getTitle() {
        return realmLearner().getTitle();
    }

    public void setTitle(String title) {
        realmLearner().setTitle(title);
    }

    /**
     * The subtitles language code is kept apart from defaultLanguageCode and has no entry in the
     * key map.
     */
    public String getDefaultSubtitlesLanguageCode() {
        return realmLearner().getDefaultSubtitlesLanguageCode();
    }

    public void setDefaultSubtitlesLanguageCode(String defaultSubtitlesLanguageCode) {
        realmLearner().setDefaultSubtitlesLanguageCode(defaultSubtitlesLanguageCode);
    }

    public int getCompletedTrainings() {
        return realmLearner().getCompletedTrainings();
    }

    public void setCompletedTrainings(int completedTrainings) {
        realmLearner().setCompletedTrainings(completedTrainings);
    }

    /**
     * Turns the record's theme back into a Theme entity through entityOf instead of exposing the
     * realm object.
     */
    public Theme getCurrentTheme() {
        return entityOf(realmLearner().getCurrentTheme());
    }

    /**
     * Calls setRelationship with null as the opposite-side name, whereas trainings and
     * learnerActivities name learner.
     */
    public void setCurrentTheme(Theme currentTheme) {
        setRelationship("currentTheme", currentTheme, null);
    }

    /**
     * The identifier comes from uid, which the key map pairs with guid rather than with id as in
     * Communication or Message.
     */
    @Override
    public String getUid() {
        return realmLearner().getUid();
    }

    public void setUid(String uid) {
        realmLearner().setUid(uid);
    }

    public boolean isUserNotifiedWrongPlatformVersion() {
        return realmLearner().isUserNotifiedWrongPlatformVersion();
    }

    public void setUserNotifiedWrongPlatformVersion(boolean userNotifiedWrongPlatformVersion) {
        realmLearner().setUserNotifiedWrongPlatformVersion(userNotifiedWrongPlatformVersion);
    }

    public boolean isLoginComplete() {
        return realmLearner().isLoginComplete();
    }

    public void setLoginComplete(boolean loginComplete) {
        realmLearner().setLoginComplete(loginComplete);
    }

    public String getPushToken() {
        return realmLearner().getPushToken();
    }

    public void setPushToken(String pushToken) {
        realmLearner().setPushToken(pushToken);
    }

    /**
     * Time spent and studiousness are doubles stored unchanged; nothing here derives them from the
     * activities list.
     */
    public double getOverallTimeSpent() {
        return realmLearner().getOverallTimeSpent();
    }

    public void setOverallTimeSpent(double overallTimeSpent) {
        realmLearner().setOverallTimeSpent(overallTimeSpent);
    }

    public long getFirstLaunch() {
        return realmLearner().getFirstLaunch();
    }

    public void setFirstLaunch(long firstLaunch) {
        realmLearner().setFirstLaunch(firstLaunch);
    }

    /**
     * Wraps each realm training as a Training entity in an ImmutableList; adding and removing go
     * through the methods below.
     */
    public ImmutableList<Training> getTrainings() {
        return entitiesOf(realmLearner().getTrainings());
    }

    /**
     * Replaces the whole trainings relationship by name, passing learner as the name of the
     * opposite side.
     */
    public void setTrainings(List<? extends Training> trainings) {
        setRelationships("trainings", trainings, "learner");
    }

    /**
     * Adds one training with the same relationship and opposite names as setTrainings;
     * removeTrainingsObject mirrors it.
     */
    public void addTrainingsObject(Training value) {
        addRelationship("trainings", value, "learner");
    }

    public void removeTrainingsObject(Training value) {
        removeRelationship("trainings", value, "learner");
    }

    public String getFirstname() {
        return realmLearner().getFirstname();
    }

    public void setFirstname(String firstname) {
        realmLearner().setFirstname(firstname);
    }

    public String getLastname() {
        return realmLearner().getLastname();
    }

    public void setLastname(String lastname) {
        realmLearner().setLastname(lastname);
    }

    public double getStudiousness() {
        return realmLearner().getStudiousness();
    }

    public void setStudiousness(double studiousness) {
        realmLearner().setStudiousness(studiousness);
    }

    public String getDefaultLanguageCode() {
        return realmLearner().getDefaultLanguageCode();
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        realmLearner().setDefaultLanguageCode(defaultLanguageCode);
    }

    public String getEmail() {
        return realmLearner().getEmail();
    }

    public void setEmail(String email) {
        realmLearner().setEmail(email);
    }

    /**
     * Wraps each realm activity as a LearnerActivity entity in an ImmutableList, in the same way
     * as getTrainings.
     */
    public ImmutableList<LearnerActivity> getLearnerActivities() {
        return entitiesOf(realmLearner().getLearnerActivities());
    }

    /**
     * Uses learnerActivities with learner as the opposite side, the reverse of
     * LearnerActivity.setLearner, which passes learner with learnerActivities; renaming one string
     * means renaming its partner.
     */
    public void setLearnerActivities(List<? extends LearnerActivity> learnerActivities) {
        setRelationships("learnerActivities", learnerActivities, "learner");
    }

    public void addLearnerActivitiesObject(LearnerActivity value) {
        addRelationship("learnerActivities", value, "learner");
    }

    public void removeLearnerActivitiesObject(LearnerActivity value) {
        removeRelationship("learnerActivities", value, "learner");
    }

    public String getAvatarImage() {
        return realmLearner().getAvatarImage();
    }

    public void setAvatarImage(String avatarImage) {
        realmLearner().setAvatarImage(avatarImage);
    }

    public String getLogin() {
        return realmLearner().getLogin();
    }

    public void setLogin(String login) {
        realmLearner().setLogin(login);
    }

    public long getLastPushRefreshTimestamp() {
        return realmLearner().getLastPushRefreshTimestamp();
    }

    public void setLastPushRefreshTimestamp(long lastPushRefreshTimestamp) {
        realmLearner().setLastPushRefreshTimestamp(lastPushRefreshTimestamp);
    }
}
