/*
 * Persisted row for the learner, holding identity and contact fields, language and subtitle
 * defaults, the current theme, linked trainings and learner activities, and push settings. It also
 * keeps launch times, totals such as points, time spent and completed trainings, and several
 * userNotified flags. Unlike the list fields of RealmCoaching, trainings and learnerActivities
 * have no initializer, so on an unmanaged learner their getters return null until a setter runs.
 * Accessors read or write one field each; on a managed object Realm's proxy routes them to the
 * database, and setters need a write transaction.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for the learner using the app.
 */
public class RealmLearner extends RealmObject {
    /**
     * Primitive int defaulting to 0; what each value means is decided by the code that writes it.
     */
    private int openBadgesStatus;
    /**
     * The userNotified flags default to false, so a new learner row has all of them false until
     * code sets them.
     */
    private boolean userNotifiedOfOpenBadgesSyncError;
    private boolean userNotifiedOfAvatarConfigurationOnLive;
    /**
     * firstLaunch, lastLaunch and lastPushRefreshTimestamp are plain longs that read 0 until set;
     * nothing here keeps firstLaunch at or before lastLaunch.
     */
    private long lastLaunch;
    private boolean sandboxTester;
    /**
     * Stored as a plain int with no range check, so any value the caller passes, such as 25 or -1,
     * is kept as is.
     */
    private int pushHour;
    /**
     * debug and metadata are single Strings kept as given; any structure in them is handled by
     * other code.
     */
    private String debug;
    private boolean googleAnalyticsOptOut;
    private String metadata;
    /**
     * Stored totals rather than values computed from trainings or activities, so each changes only
     * through its own setter.
     */
    private long totalPoints;
    private String title;
    private String defaultSubtitlesLanguageCode;
    /**
     * Not recounted from the trainings list; it holds whatever was last set.
     */
    private int completedTrainings;
    /**
     * To-one link; deleting the theme leaves this field null rather than removing the learner.
     */
    private RealmTheme currentTheme;
    private String uid;
    private boolean userNotifiedWrongPlatformVersion;
    private boolean loginComplete;
    private String pushToken;
    private double overallTimeSpent;
    private long firstLaunch;
    /**
     * No initializer, so on an unmanaged learner this is null until setTrainings runs; on a
     * managed one Realm supplies a live list. Removing a training from it does not delete the
     * training.
     */
    private RealmList<RealmTraining> trainings;
    private String firstname;
    private String lastname;
    private double studiousness;
    /**
     * A String code, null until set. Language and subtitle defaults are stored separately, so
     * changing one leaves the other as it was.
     */
    private String defaultLanguageCode;
    private String email;
    /**
     * Also has no initializer, so it follows the same null-until-set rule as trainings on an
     * unmanaged learner.
     */
    private RealmList<RealmLearnerActivity> learnerActivities;
    private String avatarImage;
    private String login;
    private long lastPushRefreshTimestamp;

    public int getOpenBadgesStatus() {
        return openBadgesStatus;
    }

    public boolean isUserNotifiedOfOpenBadgesSyncError() {
        return userNotifiedOfOpenBadgesSyncError;
    }

    public boolean isUserNotifiedOfAvatarConfigurationOnLive() {
        return userNotifiedOfAvatarConfigurationOnLive;
    }

    public long getLastLaunch() {
        return lastLaunch;
    }

    public boolean isSandboxTester() {
        return sandboxTester;
    }

    public int getPushHour() {
        return pushHour;
    }

    public String getDebug() {
        return debug;
    }

    public boolean isGoogleAnalyticsOptOut() {
        return googleAnalyticsOptOut;
    }

    public String getMetadata() {
        return metadata;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultSubtitlesLanguageCode() {
        return defaultSubtitlesLanguageCode;
    }

    public int getCompletedTrainings() {
        return completedTrainings;
    }

    public RealmTheme getCurrentTheme() {
        return currentTheme;
    }

    public String getUid() {
        return uid;
    }

    public boolean isUserNotifiedWrongPlatformVersion() {
        return userNotifiedWrongPlatformVersion;
    }

    public boolean isLoginComplete() {
        return loginComplete;
    }

    public String getPushToken() {
        return pushToken;
    }

    public double getOverallTimeSpent() {
        return overallTimeSpent;
    }

    public long getFirstLaunch() {
        return firstLaunch;
    }

    public RealmList<RealmTraining> getTrainings() {
        return trainings;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public double getStudiousness() {
        return studiousness;
    }

    public String getDefaultLanguageCode() {
        return defaultLanguageCode;
    }

    public String getEmail() {
        return email;
    }

    public RealmList<RealmLearnerActivity> getLearnerActivities() {
        return learnerActivities;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public String getLogin() {
        return login;
    }

    public long getLastPushRefreshTimestamp() {
        return lastPushRefreshTimestamp;
    }

    public void setOpenBadgesStatus(int openBadgesStatus) {
        this.openBadgesStatus = openBadgesStatus;
    }

    public void setUserNotifiedOfOpenBadgesSyncError(boolean userNotifiedOfOpenBadgesSyncError) {
        this.userNotifiedOfOpenBadgesSyncError = userNotifiedOfOpenBadgesSyncError;
    }

    public void setUserNotifiedOfAvatarConfigurationOnLive(boolean userNotifiedOfAvatarConfigurationOnLive) {
        this.userNotifiedOfAvatarConfigurationOnLive = userNotifiedOfAvatarConfigurationOnLive;
    }

    public void setLastLaunch(long lastLaunch) {
        this.lastLaunch = lastLaunch;
    }

    public void setSandboxTester(boolean sandboxTester) {
        this.sandboxTester = sandboxTester;
    }

    public void setPushHour(int pushHour) {
        this.pushHour = pushHour;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public void setGoogleAnalyticsOptOut(boolean googleAnalyticsOptOut) {
        this.googleAnalyticsOptOut = googleAnalyticsOptOut;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDefaultSubtitlesLanguageCode(String defaultSubtitlesLanguageCode) {
        this.defaultSubtitlesLanguageCode = defaultSubtitlesLanguageCode;
    }

    public void setCompletedTrainings(int completedTrainings) {
        this.completedTrainings = completedTrainings;
    }

    public void setCurrentTheme(RealmTheme currentTheme) {
        this.currentTheme = currentTheme;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserNotifiedWrongPlatformVersion(boolean userNotifiedWrongPlatformVersion) {
        this.userNotifiedWrongPlatformVersion = userNotifiedWrongPlatformVersion;
    }

    public void setLoginComplete(boolean loginComplete) {
        this.loginComplete = loginComplete;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setOverallTimeSpent(double overallTimeSpent) {
        this.overallTimeSpent = overallTimeSpent;
    }

    public void setFirstLaunch(long firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public void setTrainings(RealmList<RealmTraining> trainings) {
        this.trainings = trainings;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setStudiousness(double studiousness) {
        this.studiousness = studiousness;
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        this.defaultLanguageCode = defaultLanguageCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLearnerActivities(RealmList<RealmLearnerActivity> learnerActivities) {
        this.learnerActivities = learnerActivities;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLastPushRefreshTimestamp(long lastPushRefreshTimestamp) {
        this.lastPushRefreshTimestamp = lastPushRefreshTimestamp;
    }
}
