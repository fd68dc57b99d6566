/*
 * Stores one training as a Realm object: settings flags, language and display strings, progress
 * and scoring figures, and links to categories, steps, badges, coachings, unlock conditions, an
 * update record, a publisher and a learner. Each private field is a persisted column, and each
 * accessor only reads or writes its field; no method computes, checks or converts anything. For an
 * object managed by a Realm, the generated proxy overrides these accessors to read and write the
 * database, so setters then need an open write transaction. Links that have a counterpart in
 * RealmTrainingCategory, RealmTrainingUpdate or RealmUnlockCondition are not kept in step by
 * Realm, so each side is set on its own.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for a training.
 */
public class RealmTraining extends RealmObject {
    /**
     * Each list field starts as an empty RealmList so that an unmanaged instance returns an empty
     * list rather than null from its getter; once the object is managed, Realm supplies its own
     * list and this initial value is not used.
     */
    private RealmList<RealmProduct> products = new RealmList<>();
    /**
     * Nothing in this class ties liveSessionId or liveSessionCode to liveEnabled; either string
     * may be null whatever the flag holds.
     */
    private boolean liveEnabled;
    private String liveSessionId;
    private String liveSessionCode;
    /**
     * Plain ints with no range check: an unset value reads as 0, and null cannot be stored in
     * them.
     */
    private int defaultTrainingPathDaysInterval;
    private boolean microLearningEnabled;
    private int generatedStepsPeriod;
    private boolean generateStepsDuringWeekEnd;
    /**
     * Set on its own; this class never derives it from the contents of the steps list.
     */
    private boolean trainingPathGenerated;
    /**
     * A raw long in whatever unit callers write; a new instance holds 0.
     */
    private long lastSessionTime;
    private String colorTheme;
    /**
     * No bounds are kept here, so any double the caller sets is stored, including negative values
     * or NaN.
     */
    private double overallTimeSpent;
    private boolean certificationEnabled;
    private boolean certified;
    private boolean recommended;
    /**
     * A column of its own rather than a value derived from currentLanguageCode, so changing the
     * language code through setCurrentLanguageCode leaves this flag as it was.
     */
    private boolean currentLanguageIsRTL;
    private String indexFilename;
    private boolean demo;
    /**
     * A long, so the stored total is not limited to the int range.
     */
    private long totalPoints;
    private boolean forumEnabled;
    /**
     * A single link; null means no publisher, and on a managed object setting null clears the link
     * without deleting the RealmPublisher it pointed to.
     */
    private RealmPublisher publisher;
    private String recommendationSource;
    private String recommendationAlgorithm;
    private boolean updateAvailable;
    private boolean offlineVideos;
    private String uid;
    private boolean progressSynced;
    /**
     * The linked RealmTrainingUpdate has its own training field pointing back; the two links are
     * separate, so pairing them means setting both.
     */
    private RealmTrainingUpdate update;
    private String title;
    /**
     * Independent of trainingCategories: the root category need not appear in that list, and
     * RealmTrainingCategory.trainings is a separate list that does not change when this field is
     * set.
     */
    private RealmTrainingCategory rootCategory;
    private boolean accessible;
    private boolean completed;
    /**
     * Like overallTimeSpent, an unbounded double; nothing here keeps it within a fixed range.
     */
    private double progress;
    /**
     * Date fields may be null, unlike the primitive columns; on an unmanaged instance the setter
     * keeps the caller's Date object itself, so later changes to that object show through the
     * getter.
     */
    private Date lastAccessDate;
    private String trainingDescription;
    private RealmList<RealmBadge> badges = new RealmList<>();
    private boolean rankingEnabled;
    /**
     * guestAccess, learnerAccess and type are int codes; this class gives their values no meaning
     * and accepts any int.
     */
    private int guestAccess;
    /**
     * This class never compares it with the version held by the linked RealmTrainingUpdate.
     */
    private int version;
    private RealmList<RealmTrainingCategory> trainingCategories = new RealmList<>();
    private boolean sandbox;
    private boolean badgesEnabled;
    private String currentLanguageCode;
    /**
     * All available codes sit in one String column, not a list; this class neither splits it nor
     * checks that defaultLanguageCode or currentLanguageCode appear in it.
     */
    private String availableLanguagesCodes;
    private String defaultLanguageCode;
    private boolean showNavigationBar;
    private boolean showToolbar;
    /**
     * Separate from the assetsManifest of the linked update; setting one leaves the other
     * unchanged.
     */
    private String assetsManifest;
    private int learnerAccess;
    private int type;
    private RealmList<RealmToolboxCategory> toolboxCategories = new RealmList<>();
    private Date firstLaunchDate;
    /**
     * A single link to a RealmStep that this class does not require to be an element of steps; it
     * may be null.
     */
    private RealmStep suggestedStep;
    private RealmList<RealmUnlockCondition> unlockConditions = new RealmList<>();
    private RealmList<RealmCoaching> coachings = new RealmList<>();
    private RealmList<RealmStep> steps = new RealmList<>();
    private String coverImage;
    private String descriptionImage;
    private String thumbnailImage;
    /**
     * The localized strings are stored beside title, trainingDescription and inlineTags rather
     * than replacing them; each of the two in a pair is set independently.
     */
    private String localizedTitle;
    private String localizedTrainingDescription;
    private String localizedInlineTags;
    private String inlineTags;
    private RealmLearner learner;
    /**
     * Nothing here keeps position values unique or within a range across trainings.
     */
    private int position;

    /**
     * Returns the stored list itself, not a copy; on a managed object, adding to or removing from
     * it changes the database and needs a write transaction.
     */
    public RealmList<RealmProduct> getProducts() {
        return products;
    }

    /**
     * On an unmanaged instance this replaces the list reference, so null can be stored and the
     * getter then returns null; the other list setters behave the same way.
     */
    public void setProducts(RealmList<RealmProduct> products) {
        this.products = products;
    }

    public boolean isLiveEnabled() {
        return liveEnabled;
    }

    public void setLiveEnabled(boolean liveEnabled) {
        this.liveEnabled = liveEnabled;
    }

    public String getLiveSessionId() {
        return liveSessionId;
    }

    public void setLiveSessionId(String liveSessionId) {
        this.liveSessionId = liveSessionId;
    }

    public String getLiveSessionCode() {
        return liveSessionCode;
    }

    public void setLiveSessionCode(String liveSessionCode) {
        this.liveSessionCode = liveSessionCode;
    }

    public int getDefaultTrainingPathDaysInterval() {
        return defaultTrainingPathDaysInterval;
    }

    public void setDefaultTrainingPathDaysInterval(int defaultTrainingPathDaysInterval) {
        this.defaultTrainingPathDaysInterval = defaultTrainingPathDaysInterval;
    }

    public boolean isMicroLearningEnabled() {
        return microLearningEnabled;
    }

    public void setMicroLearningEnabled(boolean microLearningEnabled) {
        this.microLearningEnabled = microLearningEnabled;
    }

    public int getGeneratedStepsPeriod() {
        return generatedStepsPeriod;
    }

    public void setGeneratedStepsPeriod(int generatedStepsPeriod) {
        this.generatedStepsPeriod = generatedStepsPeriod;
    }

    public boolean isGenerateStepsDuringWeekEnd() {
        return generateStepsDuringWeekEnd;
    }

    public void setGenerateStepsDuringWeekEnd(boolean generateStepsDuringWeekEnd) {
        this.generateStepsDuringWeekEnd = generateStepsDuringWeekEnd;
    }

    public boolean isTrainingPathGenerated() {
        return trainingPathGenerated;
    }

    public void setTrainingPathGenerated(boolean trainingPathGenerated) {
        this.trainingPathGenerated = trainingPathGenerated;
    }

    public long getLastSessionTime() {
        return lastSessionTime;
    }

    public void setLastSessionTime(long lastSessionTime) {
        this.lastSessionTime = lastSessionTime;
    }

    public String getColorTheme() {
        return colorTheme;
    }

    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

    public double getOverallTimeSpent() {
        return overallTimeSpent;
    }

    public void setOverallTimeSpent(double overallTimeSpent) {
        this.overallTimeSpent = overallTimeSpent;
    }

    public boolean isCertificationEnabled() {
        return certificationEnabled;
    }

    public void setCertificationEnabled(boolean certificationEnabled) {
        this.certificationEnabled = certificationEnabled;
    }

    public boolean isCertified() {
        return certified;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isCurrentLanguageIsRTL() {
        return currentLanguageIsRTL;
    }

    public void setCurrentLanguageIsRTL(boolean currentLanguageIsRTL) {
        this.currentLanguageIsRTL = currentLanguageIsRTL;
    }

    public String getIndexFilename() {
        return indexFilename;
    }

    public void setIndexFilename(String indexFilename) {
        this.indexFilename = indexFilename;
    }

    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public boolean isForumEnabled() {
        return forumEnabled;
    }

    public void setForumEnabled(boolean forumEnabled) {
        this.forumEnabled = forumEnabled;
    }

    public RealmPublisher getPublisher() {
        return publisher;
    }

    public void setPublisher(RealmPublisher publisher) {
        this.publisher = publisher;
    }

    public String getRecommendationSource() {
        return recommendationSource;
    }

    public void setRecommendationSource(String recommendationSource) {
        this.recommendationSource = recommendationSource;
    }

    public String getRecommendationAlgorithm() {
        return recommendationAlgorithm;
    }

    public void setRecommendationAlgorithm(String recommendationAlgorithm) {
        this.recommendationAlgorithm = recommendationAlgorithm;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public boolean isOfflineVideos() {
        return offlineVideos;
    }

    public void setOfflineVideos(boolean offlineVideos) {
        this.offlineVideos = offlineVideos;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isProgressSynced() {
        return progressSynced;
    }

    public void setProgressSynced(boolean progressSynced) {
        this.progressSynced = progressSynced;
    }

    /**
     * Returns null while no update is linked.
     */
    public RealmTrainingUpdate getUpdate() {
        return update;
    }

    public void setUpdate(RealmTrainingUpdate update) {
        this.update = update;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RealmTrainingCategory getRootCategory() {
        return rootCategory;
    }

    public void setRootCategory(RealmTrainingCategory rootCategory) {
        this.rootCategory = rootCategory;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public Date getLastAccessDate() {
        return lastAccessDate;
    }

    public void setLastAccessDate(Date lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }

    public String getTrainingDescription() {
        return trainingDescription;
    }

    public void setTrainingDescription(String trainingDescription) {
        this.trainingDescription = trainingDescription;
    }

    public RealmList<RealmBadge> getBadges() {
        return badges;
    }

    public void setBadges(RealmList<RealmBadge> badges) {
        this.badges = badges;
    }

    public boolean isRankingEnabled() {
        return rankingEnabled;
    }

    public void setRankingEnabled(boolean rankingEnabled) {
        this.rankingEnabled = rankingEnabled;
    }

    public int getGuestAccess() {
        return guestAccess;
    }

    public void setGuestAccess(int guestAccess) {
        this.guestAccess = guestAccess;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public RealmList<RealmTrainingCategory> getTrainingCategories() {
        return trainingCategories;
    }

    public void setTrainingCategories(RealmList<RealmTrainingCategory> trainingCategories) {
        this.trainingCategories = trainingCategories;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public boolean isBadgesEnabled() {
        return badgesEnabled;
    }

    public void setBadgesEnabled(boolean badgesEnabled) {
        this.badgesEnabled = badgesEnabled;
    }

    public String getCurrentLanguageCode() {
        return currentLanguageCode;
    }

    public void setCurrentLanguageCode(String currentLanguageCode) {
        this.currentLanguageCode = currentLanguageCode;
    }

    public String getAvailableLanguagesCodes() {
        return availableLanguagesCodes;
    }

    public void setAvailableLanguagesCodes(String availableLanguagesCodes) {
        this.availableLanguagesCodes = availableLanguagesCodes;
    }

    public String getDefaultLanguageCode() {
        return defaultLanguageCode;
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        this.defaultLanguageCode = defaultLanguageCode;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public String getAssetsManifest() {
        return assetsManifest;
    }

    public void setAssetsManifest(String assetsManifest) {
        this.assetsManifest = assetsManifest;
    }

    public int getLearnerAccess() {
        return learnerAccess;
    }

    public void setLearnerAccess(int learnerAccess) {
        this.learnerAccess = learnerAccess;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RealmList<RealmToolboxCategory> getToolboxCategories() {
        return toolboxCategories;
    }

    public void setToolboxCategories(RealmList<RealmToolboxCategory> toolboxCategories) {
        this.toolboxCategories = toolboxCategories;
    }

    public Date getFirstLaunchDate() {
        return firstLaunchDate;
    }

    public void setFirstLaunchDate(Date firstLaunchDate) {
        this.firstLaunchDate = firstLaunchDate;
    }

    /**
     * May return null; adding to steps never sets this link.
     */
    public RealmStep getSuggestedStep() {
        return suggestedStep;
    }

    public void setSuggestedStep(RealmStep suggestedStep) {
        this.suggestedStep = suggestedStep;
    }

    public RealmList<RealmUnlockCondition> getUnlockConditions() {
        return unlockConditions;
    }

    public void setUnlockConditions(RealmList<RealmUnlockCondition> unlockConditions) {
        this.unlockConditions = unlockConditions;
    }

    public RealmList<RealmCoaching> getCoachings() {
        return coachings;
    }

    public void setCoachings(RealmList<RealmCoaching> coachings) {
        this.coachings = coachings;
    }

    /**
     * For a managed object this is a live list, so its contents follow the database, and a caller
     * needing a fixed set of steps copies it first.
     */
    public RealmList<RealmStep> getSteps() {
        return steps;
    }

    public void setSteps(RealmList<RealmStep> steps) {
        this.steps = steps;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getDescriptionImage() {
        return descriptionImage;
    }

    public void setDescriptionImage(String descriptionImage) {
        this.descriptionImage = descriptionImage;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public void setLocalizedTitle(String localizedTitle) {
        this.localizedTitle = localizedTitle;
    }

    public String getLocalizedTrainingDescription() {
        return localizedTrainingDescription;
    }

    public void setLocalizedTrainingDescription(String localizedTrainingDescription) {
        this.localizedTrainingDescription = localizedTrainingDescription;
    }

    public String getLocalizedInlineTags() {
        return localizedInlineTags;
    }

    public void setLocalizedInlineTags(String localizedInlineTags) {
        this.localizedInlineTags = localizedInlineTags;
    }

    public String getInlineTags() {
        return inlineTags;
    }

    public void setInlineTags(String inlineTags) {
        this.inlineTags = inlineTags;
    }

    /**
     * Returns null until a learner is linked.
     */
    public RealmLearner getLearner() {
        return learner;
    }

    public void setLearner(RealmLearner learner) {
        this.learner = learner;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
