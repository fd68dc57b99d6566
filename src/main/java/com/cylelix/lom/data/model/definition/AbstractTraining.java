/*
 * Wraps a stored training record as an entity. Scalar accessors forward to the RealmTraining held
 * by RootObject. Structured values (asset manifest, available language codes, and the localized
 * title, description and inline tags) pass through ObjectArchiver. Links to products, publisher,
 * update, categories, badges, steps, unlock conditions, coachings and learner go through
 * RootObject's relationship helpers, each naming the key on the other side.
 * configureWithDefaultValues sets the step-generation defaults, and delete walks dependent records
 * before removing the training itself.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Publisher;
import com.cylelix.lom.data.model.impl.Step;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Entity base for a training: the accessors of RealmTraining.
 */
public abstract class AbstractTraining extends RootObject {
    public static final Class<RealmTraining> REALM_CLASS = RealmTraining.class;
    public static final String ENTITY_NAME = "Training";

    /**
     * Most keys match their property name. The renamed pairs are "isLive" to "liveEnabled" and
     * "id" to "uid". In addition, "title", "description" and "inlineTags" are paired with their
     * localized properties, whose values are archived. So "title" leads to the property behind
     * getLocalizedTitle, not the plain string of getTitle.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "isLive", "liveEnabled",
            "liveSessionId", "liveSessionId",
            "liveSessionCode", "liveSessionCode",
            "defaultTrainingPathDaysInterval", "defaultTrainingPathDaysInterval",
            "microLearningEnabled", "microLearningEnabled",
            "generatedStepsPeriod", "generatedStepsPeriod",
            "generateStepsDuringWeekEnd", "generateStepsDuringWeekEnd",
            "trainingPathGenerated", "trainingPathGenerated",
            "lastSessionTime", "lastSessionTime",
            "colorTheme", "colorTheme",
            "overallTimeSpent", "overallTimeSpent",
            "certificationEnabled", "certificationEnabled",
            "certified", "certified",
            "recommended", "recommended",
            "currentLanguageIsRTL", "currentLanguageIsRTL",
            "indexFilename", "indexFilename",
            "demo", "demo",
            "totalPoints", "totalPoints",
            "forumEnabled", "forumEnabled",
            "recommendationSource", "recommendationSource",
            "recommendationAlgorithm", "recommendationAlgorithm",
            "updateAvailable", "updateAvailable",
            "offlineVideos", "offlineVideos",
            "id", "uid",
            "progressSynced", "progressSynced",
            "accessible", "accessible",
            "completed", "completed",
            "progress", "progress",
            "lastAccessDate", "lastAccessDate",
            "rankingEnabled", "rankingEnabled",
            "sandbox", "sandbox",
            "badgesEnabled", "badgesEnabled",
            "currentLanguageCode", "currentLanguageCode",
            "availableLanguagesCodes", "availableLanguagesCodes",
            "defaultLanguageCode", "defaultLanguageCode",
            "showNavigationBar", "showNavigationBar",
            "showToolbar", "showToolbar",
            "assetsManifest", "assetsManifest",
            "firstLaunchDate", "firstLaunchDate",
            "coverImage", "coverImage",
            "descriptionImage", "descriptionImage",
            "thumbnailImage", "thumbnailImage",
            "title", "localizedTitle",
            "description", "localizedTrainingDescription",
            "inlineTags", "localizedInlineTags",
            "position", "position");

    public AbstractTraining(RealmTraining realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Casts the realmObject kept by RootObject; this constructor passes a RealmTraining to super,
     * so the cast matches.
     */
    private RealmTraining realmTraining() {
        return (RealmTraining) realmObject;
    }

    /**
     * The mapping lists this flag under the key "isLive", while the property and these accessors
     * use liveEnabled.
     */
    public boolean isLiveEnabled() {
        return realmTraining().isLiveEnabled();
    }

    public void setLiveEnabled(boolean liveEnabled) {
        realmTraining().setLiveEnabled(liveEnabled);
    }

    /**
     * liveSessionId and liveSessionCode are separate strings, stored as given with no check
     * against isLiveEnabled.
     */
    public String getLiveSessionId() {
        return realmTraining().getLiveSessionId();
    }

    public void setLiveSessionId(String liveSessionId) {
        realmTraining().setLiveSessionId(liveSessionId);
    }

    public String getLiveSessionCode() {
        return realmTraining().getLiveSessionCode();
    }

    public void setLiveSessionCode(String liveSessionCode) {
        realmTraining().setLiveSessionCode(liveSessionCode);
    }

    /**
     * An int stored as given with no range check; configureWithDefaultValues does not set it.
     */
    public int getDefaultTrainingPathDaysInterval() {
        return realmTraining().getDefaultTrainingPathDaysInterval();
    }

    public void setDefaultTrainingPathDaysInterval(int defaultTrainingPathDaysInterval) {
        realmTraining().setDefaultTrainingPathDaysInterval(defaultTrainingPathDaysInterval);
    }

    /**
     * A stored flag; setting it does not touch the step-generation fields that
     * configureWithDefaultValues sets.
     */
    public boolean isMicroLearningEnabled() {
        return realmTraining().isMicroLearningEnabled();
    }

    public void setMicroLearningEnabled(boolean microLearningEnabled) {
        realmTraining().setMicroLearningEnabled(microLearningEnabled);
    }

    /**
     * Set to 1 by configureWithDefaultValues; any int is accepted here, with no check for zero or
     * negative values.
     */
    public int getGeneratedStepsPeriod() {
        return realmTraining().getGeneratedStepsPeriod();
    }

    public void setGeneratedStepsPeriod(int generatedStepsPeriod) {
        realmTraining().setGeneratedStepsPeriod(generatedStepsPeriod);
    }

    public boolean isGenerateStepsDuringWeekEnd() {
        return realmTraining().isGenerateStepsDuringWeekEnd();
    }

    public void setGenerateStepsDuringWeekEnd(boolean generateStepsDuringWeekEnd) {
        realmTraining().setGenerateStepsDuringWeekEnd(generateStepsDuringWeekEnd);
    }

    /**
     * A stored flag; configureWithDefaultValues does not reset it, and this class changes it only
     * through this setter.
     */
    public boolean isTrainingPathGenerated() {
        return realmTraining().isTrainingPathGenerated();
    }

    public void setTrainingPathGenerated(boolean trainingPathGenerated) {
        realmTraining().setTrainingPathGenerated(trainingPathGenerated);
    }

    public long getLastSessionTime() {
        return realmTraining().getLastSessionTime();
    }

    public void setLastSessionTime(long lastSessionTime) {
        realmTraining().setLastSessionTime(lastSessionTime);
    }

    /**
     * Stored as a plain string, not archived, unlike the localized values further down.
     */
    public String getColorTheme() {
        return realmTraining().getColorTheme();
    }

    public void setColorTheme(String colorTheme) {
        realmTraining().setColorTheme(colorTheme);
    }

    /**
     * Held as a double, like progress; neither setter checks bounds.
     */
    public double getOverallTimeSpent() {
        return realmTraining().getOverallTimeSpent();
    }

    public void setOverallTimeSpent(double overallTimeSpent) {
        realmTraining().setOverallTimeSpent(overallTimeSpent);
    }

    public boolean isCertificationEnabled() {
        return realmTraining().isCertificationEnabled();
    }

    public void setCertificationEnabled(boolean certificationEnabled) {
        realmTraining().setCertificationEnabled(certificationEnabled);
    }

    /**
     * certified is stored apart from certificationEnabled; neither setter changes the other.
     */
    public boolean isCertified() {
        return realmTraining().isCertified();
    }

    public void setCertified(boolean certified) {
        realmTraining().setCertified(certified);
    }

    /**
     * recommended, recommendationSource and recommendationAlgorithm are separate fields, and each
     * setter touches only its own.
     */
    public boolean isRecommended() {
        return realmTraining().isRecommended();
    }

    public void setRecommended(boolean recommended) {
        realmTraining().setRecommended(recommended);
    }

    /**
     * This flag is stored apart from currentLanguageCode; setCurrentLanguageCode does not update
     * it, so the two are set together by whoever changes the language.
     */
    public boolean isCurrentLanguageIsRTL() {
        return realmTraining().isCurrentLanguageIsRTL();
    }

    public void setCurrentLanguageIsRTL(boolean currentLanguageIsRTL) {
        realmTraining().setCurrentLanguageIsRTL(currentLanguageIsRTL);
    }

    /**
     * A file name string stored as given; this class does not look it up in assetsManifest.
     */
    public String getIndexFilename() {
        return realmTraining().getIndexFilename();
    }

    public void setIndexFilename(String indexFilename) {
        realmTraining().setIndexFilename(indexFilename);
    }

    /**
     * demo and sandbox are independent flags, each changed only through its own setter.
     */
    public boolean isDemo() {
        return realmTraining().isDemo();
    }

    public void setDemo(boolean demo) {
        realmTraining().setDemo(demo);
    }

    /**
     * A long, so totals beyond the int range are kept; badges and steps are not summed into it
     * here.
     */
    public long getTotalPoints() {
        return realmTraining().getTotalPoints();
    }

    public void setTotalPoints(long totalPoints) {
        realmTraining().setTotalPoints(totalPoints);
    }

    public boolean isForumEnabled() {
        return realmTraining().isForumEnabled();
    }

    public void setForumEnabled(boolean forumEnabled) {
        realmTraining().setForumEnabled(forumEnabled);
    }

    public String getRecommendationSource() {
        return realmTraining().getRecommendationSource();
    }

    public void setRecommendationSource(String recommendationSource) {
        realmTraining().setRecommendationSource(recommendationSource);
    }

    public String getRecommendationAlgorithm() {
        return realmTraining().getRecommendationAlgorithm();
    }

    public void setRecommendationAlgorithm(String recommendationAlgorithm) {
        realmTraining().setRecommendationAlgorithm(recommendationAlgorithm);
    }

    /**
     * A stored flag; setUpdate does not change it, so this flag and getUpdate are set separately.
     */
    public boolean isUpdateAvailable() {
        return realmTraining().isUpdateAvailable();
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        realmTraining().setUpdateAvailable(updateAvailable);
    }

    public boolean isOfflineVideos() {
        return realmTraining().isOfflineVideos();
    }

    public void setOfflineVideos(boolean offlineVideos) {
        realmTraining().setOfflineVideos(offlineVideos);
    }

    /**
     * Backs the "id" key of the mapping.
     */
    @Override
    public String getUid() {
        return realmTraining().getUid();
    }

    public void setUid(String uid) {
        realmTraining().setUid(uid);
    }

    /**
     * A stored flag only; setProgress and setCompleted do not clear it.
     */
    public boolean isProgressSynced() {
        return realmTraining().isProgressSynced();
    }

    public void setProgressSynced(boolean progressSynced) {
        realmTraining().setProgressSynced(progressSynced);
    }

    /**
     * Plain string title; the mapped "title" key pairs with localizedTitle instead, so the two
     * fields can hold different values.
     */
    public String getTitle() {
        return realmTraining().getTitle();
    }

    public void setTitle(String title) {
        realmTraining().setTitle(title);
    }

    public boolean isAccessible() {
        return realmTraining().isAccessible();
    }

    public void setAccessible(boolean accessible) {
        realmTraining().setAccessible(accessible);
    }

    /**
     * completed and progress are stored independently; setting progress to 1.0 does not set
     * completed, and neither setter checks the other.
     */
    public boolean isCompleted() {
        return realmTraining().isCompleted();
    }

    public void setCompleted(boolean completed) {
        realmTraining().setCompleted(completed);
    }

    public double getProgress() {
        return realmTraining().getProgress();
    }

    public void setProgress(double progress) {
        realmTraining().setProgress(progress);
    }

    /**
     * A Date kept as set; firstLaunchDate and lastSessionTime are stored apart and not derived
     * from it.
     */
    public Date getLastAccessDate() {
        return realmTraining().getLastAccessDate();
    }

    public void setLastAccessDate(Date lastAccessDate) {
        realmTraining().setLastAccessDate(lastAccessDate);
    }

    /**
     * Plain string; the mapped "description" key pairs with localizedTrainingDescription, not with
     * this field.
     */
    public String getTrainingDescription() {
        return realmTraining().getTrainingDescription();
    }

    public void setTrainingDescription(String trainingDescription) {
        realmTraining().setTrainingDescription(trainingDescription);
    }

    /**
     * rankingEnabled, badgesEnabled and forumEnabled are independent flags; setBadges does not
     * read badgesEnabled.
     */
    public boolean isRankingEnabled() {
        return realmTraining().isRankingEnabled();
    }

    public void setRankingEnabled(boolean rankingEnabled) {
        realmTraining().setRankingEnabled(rankingEnabled);
    }

    /**
     * guestAccess, version, learnerAccess and type are ints with accessors but no key in the
     * mapping.
     */
    public int getGuestAccess() {
        return realmTraining().getGuestAccess();
    }

    public void setGuestAccess(int guestAccess) {
        realmTraining().setGuestAccess(guestAccess);
    }

    public int getVersion() {
        return realmTraining().getVersion();
    }

    public void setVersion(int version) {
        realmTraining().setVersion(version);
    }

    public boolean isSandbox() {
        return realmTraining().isSandbox();
    }

    public void setSandbox(boolean sandbox) {
        realmTraining().setSandbox(sandbox);
    }

    public boolean isBadgesEnabled() {
        return realmTraining().isBadgesEnabled();
    }

    public void setBadgesEnabled(boolean badgesEnabled) {
        realmTraining().setBadgesEnabled(badgesEnabled);
    }

    /**
     * Stored as a plain code string with no check against getAvailableLanguagesCodes or
     * getDefaultLanguageCode.
     */
    public String getCurrentLanguageCode() {
        return realmTraining().getCurrentLanguageCode();
    }

    public void setCurrentLanguageCode(String currentLanguageCode) {
        realmTraining().setCurrentLanguageCode(currentLanguageCode);
    }

    /**
     * The archived value is decoded, then cast to ArchivableList<String>. At run time the cast
     * checks only the list class. A stored ArchivableObject of another kind throws
     * ClassCastException here, and element types are not checked until they are read.
     */
    public ArchivableList<String> getAvailableLanguagesCodes() {
        return (ArchivableList<String>) ObjectArchiver.unarchiveObject(realmTraining().getAvailableLanguagesCodes());
    }

    /**
     * Accepts any ArchivableObject, but getAvailableLanguagesCodes reads the value back as an
     * ArchivableList, so the value passed must be one.
     */
    public void setAvailableLanguagesCodes(ArchivableObject availableLanguagesCodes) {
        realmTraining().setAvailableLanguagesCodes(ObjectArchiver.archiveObject(availableLanguagesCodes));
    }

    public String getDefaultLanguageCode() {
        return realmTraining().getDefaultLanguageCode();
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        realmTraining().setDefaultLanguageCode(defaultLanguageCode);
    }

    public boolean isShowNavigationBar() {
        return realmTraining().isShowNavigationBar();
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        realmTraining().setShowNavigationBar(showNavigationBar);
    }

    public boolean isShowToolbar() {
        return realmTraining().isShowToolbar();
    }

    public void setShowToolbar(boolean showToolbar) {
        realmTraining().setShowToolbar(showToolbar);
    }

    /**
     * Archived like the other structured values: the setter encodes with
     * ObjectArchiver.archiveObject and the getter decodes the stored form.
     */
    public ArchivableObject getAssetsManifest() {
        return ObjectArchiver.unarchiveObject(realmTraining().getAssetsManifest());
    }

    public void setAssetsManifest(ArchivableObject assetsManifest) {
        realmTraining().setAssetsManifest(ObjectArchiver.archiveObject(assetsManifest));
    }

    public int getLearnerAccess() {
        return realmTraining().getLearnerAccess();
    }

    public void setLearnerAccess(int learnerAccess) {
        realmTraining().setLearnerAccess(learnerAccess);
    }

    public int getType() {
        return realmTraining().getType();
    }

    public void setType(int type) {
        realmTraining().setType(type);
    }

    public Date getFirstLaunchDate() {
        return realmTraining().getFirstLaunchDate();
    }

    public void setFirstLaunchDate(Date firstLaunchDate) {
        realmTraining().setFirstLaunchDate(firstLaunchDate);
    }

    /**
     * The cover, description and thumbnail images are plain strings stored as given.
     */
    public String getCoverImage() {
        return realmTraining().getCoverImage();
    }

    public void setCoverImage(String coverImage) {
        realmTraining().setCoverImage(coverImage);
    }

    public String getDescriptionImage() {
        return realmTraining().getDescriptionImage();
    }

    public void setDescriptionImage(String descriptionImage) {
        realmTraining().setDescriptionImage(descriptionImage);
    }

    public String getThumbnailImage() {
        return realmTraining().getThumbnailImage();
    }

    public void setThumbnailImage(String thumbnailImage) {
        realmTraining().setThumbnailImage(thumbnailImage);
    }

    /**
     * The mapping pairs "title" with this archived property, not with getTitle.
     */
    public ArchivableObject getLocalizedTitle() {
        return ObjectArchiver.unarchiveObject(realmTraining().getLocalizedTitle());
    }

    public void setLocalizedTitle(ArchivableObject localizedTitle) {
        realmTraining().setLocalizedTitle(ObjectArchiver.archiveObject(localizedTitle));
    }

    public ArchivableObject getLocalizedTrainingDescription() {
        return ObjectArchiver.unarchiveObject(realmTraining().getLocalizedTrainingDescription());
    }

    public void setLocalizedTrainingDescription(ArchivableObject localizedTrainingDescription) {
        realmTraining().setLocalizedTrainingDescription(ObjectArchiver.archiveObject(localizedTrainingDescription));
    }

    public ArchivableObject getLocalizedInlineTags() {
        return ObjectArchiver.unarchiveObject(realmTraining().getLocalizedInlineTags());
    }

    public void setLocalizedInlineTags(ArchivableObject localizedInlineTags) {
        realmTraining().setLocalizedInlineTags(ObjectArchiver.archiveObject(localizedInlineTags));
    }

    /**
     * Plain string; the mapped "inlineTags" key pairs with localizedInlineTags, so this field is
     * set only through these accessors.
     */
    public String getInlineTags() {
        return realmTraining().getInlineTags();
    }

    public void setInlineTags(String inlineTags) {
        realmTraining().setInlineTags(inlineTags);
    }

    public int getPosition() {
        return realmTraining().getPosition();
    }

    public void setPosition(int position) {
        realmTraining().setPosition(position);
    }

    /**
     * Collection changes go through setProducts, addProductsObject or removeProductsObject, each
     * of which names "training" as the key on the product side.
     */
    public ImmutableList<Product> getProducts() {
        return entitiesOf(realmTraining().getProducts());
    }

    public void setProducts(List<? extends Product> products) {
        setRelationships("products", products, "training");
    }

    public void addProductsObject(Product value) {
        addRelationship("products", value, "training");
    }

    public void removeProductsObject(Product value) {
        removeRelationship("products", value, "training");
    }

    public Publisher getPublisher() {
        return entityOf(realmTraining().getPublisher());
    }

    /**
     * Names "trainings" as the key on the publisher side; setLearner uses the same key on the
     * learner side.
     */
    public void setPublisher(Publisher publisher) {
        setRelationship("publisher", publisher, "trainings");
    }

    public TrainingUpdate getUpdate() {
        return entityOf(realmTraining().getUpdate());
    }

    /**
     * Names "training" on the update side, the same pairing AbstractTheme uses between a theme and
     * its update with "theme".
     */
    public void setUpdate(TrainingUpdate update) {
        setRelationship("update", update, "training");
    }

    public TrainingCategory getRootCategory() {
        return entityOf(realmTraining().getRootCategory());
    }

    /**
     * No counterpart key is named for the root category, unlike setTrainingCategories, which names
     * "trainings".
     */
    public void setRootCategory(TrainingCategory rootCategory) {
        setRelationship("rootCategory", rootCategory, null);
    }

    /**
     * Badges name "training" as the key on each badge, like products, steps, coachings and unlock
     * conditions.
     */
    public ImmutableList<Badge> getBadges() {
        return entitiesOf(realmTraining().getBadges());
    }

    public void setBadges(List<? extends Badge> badges) {
        setRelationships("badges", badges, "training");
    }

    public void addBadgesObject(Badge value) {
        addRelationship("badges", value, "training");
    }

    public void removeBadgesObject(Badge value) {
        removeRelationship("badges", value, "training");
    }

    public ImmutableList<TrainingCategory> getTrainingCategories() {
        return entitiesOf(realmTraining().getTrainingCategories());
    }

    public void setTrainingCategories(List<? extends TrainingCategory> trainingCategories) {
        setRelationships("trainingCategories", trainingCategories, "trainings");
    }

    public void addTrainingCategoriesObject(TrainingCategory value) {
        addRelationship("trainingCategories", value, "trainings");
    }

    public void removeTrainingCategoriesObject(TrainingCategory value) {
        removeRelationship("trainingCategories", value, "trainings");
    }

    public ImmutableList<ToolboxCategory> getToolboxCategories() {
        return entitiesOf(realmTraining().getToolboxCategories());
    }

    public void setToolboxCategories(List<? extends ToolboxCategory> toolboxCategories) {
        // Names "training" on each category; AbstractToolboxCategory.setTraining mirrors this link
        // with "toolboxCategories".
        setRelationships("toolboxCategories", toolboxCategories, "training");
    }

    public void addToolboxCategoriesObject(ToolboxCategory value) {
        addRelationship("toolboxCategories", value, "training");
    }

    public void removeToolboxCategoriesObject(ToolboxCategory value) {
        removeRelationship("toolboxCategories", value, "training");
    }

    public Step getSuggestedStep() {
        return entityOf(realmTraining().getSuggestedStep());
    }

    public void setSuggestedStep(Step suggestedStep) {
        // Null is passed as the counterpart key, so no key on the step side is named for this
        // link.
        setRelationship("suggestedStep", suggestedStep, null);
    }

    public ImmutableList<UnlockCondition> getUnlockConditions() {
        return entitiesOf(realmTraining().getUnlockConditions());
    }

    public void setUnlockConditions(List<? extends UnlockCondition> unlockConditions) {
        setRelationships("unlockConditions", unlockConditions, "training");
    }

    public void addUnlockConditionsObject(UnlockCondition value) {
        addRelationship("unlockConditions", value, "training");
    }

    public void removeUnlockConditionsObject(UnlockCondition value) {
        removeRelationship("unlockConditions", value, "training");
    }

    /**
     * Coachings, steps and unlock conditions name "training" on the other side, and delete removes
     * all three along with this training.
     */
    public ImmutableList<Coaching> getCoachings() {
        return entitiesOf(realmTraining().getCoachings());
    }

    public void setCoachings(List<? extends Coaching> coachings) {
        setRelationships("coachings", coachings, "training");
    }

    public void addCoachingsObject(Coaching value) {
        addRelationship("coachings", value, "training");
    }

    public void removeCoachingsObject(Coaching value) {
        removeRelationship("coachings", value, "training");
    }

    public ImmutableList<Step> getSteps() {
        return entitiesOf(realmTraining().getSteps());
    }

    public void setSteps(List<? extends Step> steps) {
        setRelationships("steps", steps, "training");
    }

    public void addStepsObject(Step value) {
        addRelationship("steps", value, "training");
    }

    public void removeStepsObject(Step value) {
        removeRelationship("steps", value, "training");
    }

    public Learner getLearner() {
        return entityOf(realmTraining().getLearner());
    }

    public void setLearner(Learner learner) {
        setRelationship("learner", learner, "trainings");
    }

    /**
     * A new training generates its path steps every day, week-ends included, as resetCourse puts
     * them back.
     */
    @Override
    public void configureWithDefaultValues() {
        // Only these two fields are set; every other attribute keeps whatever the wrapped
        // RealmTraining holds.
        setGenerateStepsDuringWeekEnd(true);
        setGeneratedStepsPeriod(1);
    }

    /**
     * Deletes the training with its coachings, toolbox categories, steps and unlock conditions.
     */
    @Override
    public void delete() {
        // Each list is read and walked before super.delete removes the training itself. A toolbox
        // category's own delete also removes its child categories, so the whole category tree
        // goes. Products, badges, training categories, publisher, update, learner, root category
        // and suggested step are not walked here.
        for (Coaching coaching : getCoachings()) {
            coaching.delete();
        }
        for (ToolboxCategory toolboxCategory : getToolboxCategories()) {
            toolboxCategory.delete();
        }
        for (Step step : getSteps()) {
            step.delete();
        }
        for (UnlockCondition unlockCondition : getUnlockConditions()) {
            unlockCondition.delete();
        }
        super.delete();
    }
}
