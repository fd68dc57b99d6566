/*
 * Wraps a RealmSequence so that each scalar field is read and written straight through a cast of
 * the inherited realmObject, with no checks or conversion. The exceptions are three fields kept in
 * archived form through ObjectArchiver. To-one and to-many links are read with entityOf and
 * entitiesOf. They are changed only with RootObject's setRelationship, setRelationships,
 * addRelationship and removeRelationship, which take the key on this side and, for most links, the
 * key on the other side. sortDescriptors orders sequences by position. delete removes the child
 * records this sequence owns before handing off to RootObject's delete.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.SortDescriptor;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Notion;
import com.cylelix.lom.data.model.impl.Profile;
import com.cylelix.lom.data.model.impl.SequenceGapFillSentence;
import com.cylelix.lom.data.model.impl.SequenceNotion;
import com.cylelix.lom.data.model.impl.SequenceProfile;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.SequenceSkill;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategory;
import com.cylelix.lom.data.model.impl.SequenceWordsPickerLevel;
import com.cylelix.lom.data.model.impl.SequenceWordsPoolCategory;
import com.cylelix.lom.data.model.impl.SkillAssessmentResult;
import com.cylelix.lom.data.model.impl.Step;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.TrainingGameResult;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Entity base for a sequence (an activity) of every type: the accessors of RealmSequence.
 */
public abstract class AbstractSequence extends RootObject {
    /**
     * Static constants are resolved by declared type, so AbstractSequence.ENTITY_NAME is
     * "Sequence" whichever subclass is involved; each entity base declares its own pair.
     */
    public static final Class<RealmSequence> REALM_CLASS = RealmSequence.class;
    public static final String ENTITY_NAME = "Sequence";

    /**
     * Pairs are read left key, then stored name: a lookup of "id" gives "uid", the one renamed
     * key, and every other key equals its stored field name.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "multipleLaunchesEnabled", "multipleLaunchesEnabled",
            "drawMethod", "drawMethod",
            "end", "end",
            "targetImage", "targetImage",
            "correctionEnabled", "correctionEnabled",
            "opponentCursorImage", "opponentCursorImage",
            "liveEnabled", "liveEnabled",
            "succeeded", "succeeded",
            "firstSequence", "firstSequence",
            "quizMode", "quizMode",
            "lastSessionTime", "lastSessionTime",
            "sequenceConclusionFailure", "sequenceConclusionFailure",
            "sequenceConclusionSuccess", "sequenceConclusionSuccess",
            "sequenceConclusionPerfect", "sequenceConclusionPerfect",
            "colorTheme", "colorTheme",
            "sequenceCompletionTitle", "sequenceCompletionTitle",
            "anonymousEnabled", "anonymousEnabled",
            "backgroundTopImage", "backgroundTopImage",
            "backgroundBottomImage", "backgroundBottomImage",
            "itemsImages", "itemsImages",
            "showToolbar", "showToolbar",
            "showNavigationBar", "showNavigationBar",
            "rootPath", "rootPath",
            "backgroundMiddleImage", "backgroundMiddleImage",
            "previousResult", "previousResult",
            "indexFilename", "indexFilename",
            "overallTimeSpent", "overallTimeSpent",
            "userScore", "userScore",
            "totalPoints", "totalPoints",
            "typeName", "typeName",
            "title", "title",
            "completed", "completed",
            "position", "position",
            "id", "uid",
            "successThreshold", "successThreshold",
            "questionsCount", "questionsCount",
            "totalWordsCount", "totalWordsCount",
            "showsDetailedResult", "showsDetailedResult",
            "profilingImage", "profilingImage",
            "totalCorrectWordsCount", "totalCorrectWordsCount",
            "cardsCount", "cardsCount",
            "sessionsCount", "sessionsCount",
            "noRecommandationText", "noRecommandationText",
            "viewedCardsCount", "viewedCardsCount",
            "locked", "locked",
            "sequenceIntroduction", "sequenceIntroduction",
            "categoriesCount", "categoriesCount",
            "visible", "visible",
            "duration", "duration",
            "quitThreshold", "quitThreshold",
            "maxPoints", "maxPoints",
            "tutorialPassed", "tutorialPassed",
            "checkedCards", "checkedCards",
            "sequenceCompletion", "sequenceCompletion",
            "backgroundImage", "backgroundImage",
            "cursorImage", "cursorImage",
            "fallingImage", "fallingImage",
            "lastSequence", "lastSequence",
            "generatedStepsPeriod", "generatedStepsPeriod",
            "androidRequestedApplicationName", "androidRequestedApplicationName",
            "missingApplicationMessage", "missingApplicationMessage",
            "androidApplicationScheme", "androidApplicationScheme",
            "androidApplicationPackageName", "androidApplicationPackageName",
            "androidDownloadURL", "androidDownloadURL",
            "androidParameters", "androidParameters",
            "sequenceIntroductionTitle", "sequenceIntroductionTitle",
            "tutorialFile", "tutorialFile",
            "startPoints", "startPoints",
            "ignoresEmptyProfiles", "ignoresEmptyProfiles",
            "updatesTrainingPath", "updatesTrainingPath",
            "profilingResult", "profilingResult",
            "timestamp", "timestamp",
            "scoreIncreasedCaption", "scoreIncreasedCaption",
            "scoreDecreasedCaption", "scoreDecreasedCaption",
            "scoreUnchangedCaption", "scoreUnchangedCaption");

    public AbstractSequence(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * Returns the one static map, the same instance for every sequence.
     */
    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Every accessor below goes through this cast; it matches because the constructor only takes a
     * RealmSequence.
     */
    private RealmSequence realmSequence() {
        return (RealmSequence) realmObject;
    }

    /**
     * Like every scalar accessor here, calls the RealmSequence getter each time, so the entity
     * holds no copy that could go stale.
     */
    public boolean isMultipleLaunchesEnabled() {
        return realmSequence().isMultipleLaunchesEnabled();
    }

    public void setMultipleLaunchesEnabled(boolean multipleLaunchesEnabled) {
        realmSequence().setMultipleLaunchesEnabled(multipleLaunchesEnabled);
    }

    public String getDrawMethod() {
        return realmSequence().getDrawMethod();
    }

    /**
     * Strings are passed through as given; this class does no validation or trimming on any of
     * them.
     */
    public void setDrawMethod(String drawMethod) {
        realmSequence().setDrawMethod(drawMethod);
    }

    public String getEnd() {
        return realmSequence().getEnd();
    }

    public void setEnd(String end) {
        realmSequence().setEnd(end);
    }

    public String getTargetImage() {
        return realmSequence().getTargetImage();
    }

    public void setTargetImage(String targetImage) {
        realmSequence().setTargetImage(targetImage);
    }

    public boolean isCorrectionEnabled() {
        return realmSequence().isCorrectionEnabled();
    }

    public void setCorrectionEnabled(boolean correctionEnabled) {
        realmSequence().setCorrectionEnabled(correctionEnabled);
    }

    public String getOpponentCursorImage() {
        return realmSequence().getOpponentCursorImage();
    }

    public void setOpponentCursorImage(String opponentCursorImage) {
        realmSequence().setOpponentCursorImage(opponentCursorImage);
    }

    public boolean isLiveEnabled() {
        return realmSequence().isLiveEnabled();
    }

    public void setLiveEnabled(boolean liveEnabled) {
        realmSequence().setLiveEnabled(liveEnabled);
    }

    /**
     * succeeded and completed are separate booleans; this class never derives one from the other
     * or from userScore.
     */
    public boolean isSucceeded() {
        return realmSequence().isSucceeded();
    }

    public void setSucceeded(boolean succeeded) {
        realmSequence().setSucceeded(succeeded);
    }

    /**
     * firstSequence and lastSequence are stored flags, not computed from position here.
     */
    public boolean isFirstSequence() {
        return realmSequence().isFirstSequence();
    }

    public void setFirstSequence(boolean firstSequence) {
        realmSequence().setFirstSequence(firstSequence);
    }

    public String getQuizMode() {
        return realmSequence().getQuizMode();
    }

    public void setQuizMode(String quizMode) {
        realmSequence().setQuizMode(quizMode);
    }

    /**
     * Stored as a long, unlike the int counters; no unit conversion happens in this class.
     */
    public long getLastSessionTime() {
        return realmSequence().getLastSessionTime();
    }

    public void setLastSessionTime(long lastSessionTime) {
        realmSequence().setLastSessionTime(lastSessionTime);
    }

    public String getSequenceConclusionFailure() {
        return realmSequence().getSequenceConclusionFailure();
    }

    public void setSequenceConclusionFailure(String sequenceConclusionFailure) {
        realmSequence().setSequenceConclusionFailure(sequenceConclusionFailure);
    }

    public String getSequenceConclusionSuccess() {
        return realmSequence().getSequenceConclusionSuccess();
    }

    public void setSequenceConclusionSuccess(String sequenceConclusionSuccess) {
        realmSequence().setSequenceConclusionSuccess(sequenceConclusionSuccess);
    }

    public String getSequenceConclusionPerfect() {
        return realmSequence().getSequenceConclusionPerfect();
    }

    public void setSequenceConclusionPerfect(String sequenceConclusionPerfect) {
        realmSequence().setSequenceConclusionPerfect(sequenceConclusionPerfect);
    }

    public String getColorTheme() {
        return realmSequence().getColorTheme();
    }

    public void setColorTheme(String colorTheme) {
        realmSequence().setColorTheme(colorTheme);
    }

    public String getSequenceCompletionTitle() {
        return realmSequence().getSequenceCompletionTitle();
    }

    public void setSequenceCompletionTitle(String sequenceCompletionTitle) {
        realmSequence().setSequenceCompletionTitle(sequenceCompletionTitle);
    }

    /**
     * Boolean flags such as this are stored and returned as given.
     */
    public boolean isAnonymousEnabled() {
        return realmSequence().isAnonymousEnabled();
    }

    public void setAnonymousEnabled(boolean anonymousEnabled) {
        realmSequence().setAnonymousEnabled(anonymousEnabled);
    }

    public String getBackgroundTopImage() {
        return realmSequence().getBackgroundTopImage();
    }

    public void setBackgroundTopImage(String backgroundTopImage) {
        realmSequence().setBackgroundTopImage(backgroundTopImage);
    }

    public String getBackgroundBottomImage() {
        return realmSequence().getBackgroundBottomImage();
    }

    public void setBackgroundBottomImage(String backgroundBottomImage) {
        realmSequence().setBackgroundBottomImage(backgroundBottomImage);
    }

    /**
     * itemsImages is kept in archived form: each read runs ObjectArchiver.unarchiveObject over the
     * stored value, so the result comes from that conversion, not from a field of this entity.
     */
    public ArchivableObject getItemsImages() {
        return ObjectArchiver.unarchiveObject(realmSequence().getItemsImages());
    }

    /**
     * Archives with ObjectArchiver.archiveObject before storing, the reverse of getItemsImages, so
     * the record receives the archived form rather than the ArchivableObject.
     */
    public void setItemsImages(ArchivableObject itemsImages) {
        realmSequence().setItemsImages(ObjectArchiver.archiveObject(itemsImages));
    }

    public boolean isShowToolbar() {
        return realmSequence().isShowToolbar();
    }

    public void setShowToolbar(boolean showToolbar) {
        realmSequence().setShowToolbar(showToolbar);
    }

    public boolean isShowNavigationBar() {
        return realmSequence().isShowNavigationBar();
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        realmSequence().setShowNavigationBar(showNavigationBar);
    }

    /**
     * Path and file names such as rootPath and indexFilename are plain strings; this class does
     * not check that they exist or join them.
     */
    public String getRootPath() {
        return realmSequence().getRootPath();
    }

    public void setRootPath(String rootPath) {
        realmSequence().setRootPath(rootPath);
    }

    public String getBackgroundMiddleImage() {
        return realmSequence().getBackgroundMiddleImage();
    }

    public void setBackgroundMiddleImage(String backgroundMiddleImage) {
        realmSequence().setBackgroundMiddleImage(backgroundMiddleImage);
    }

    /**
     * previousResult uses the same archive round trip as itemsImages: unarchive on read, archive
     * on write.
     */
    public ArchivableObject getPreviousResult() {
        return ObjectArchiver.unarchiveObject(realmSequence().getPreviousResult());
    }

    public void setPreviousResult(ArchivableObject previousResult) {
        realmSequence().setPreviousResult(ObjectArchiver.archiveObject(previousResult));
    }

    public String getIndexFilename() {
        return realmSequence().getIndexFilename();
    }

    public void setIndexFilename(String indexFilename) {
        realmSequence().setIndexFilename(indexFilename);
    }

    /**
     * Stored as a double, as is userScore; counters such as sessionsCount are int.
     */
    public double getOverallTimeSpent() {
        return realmSequence().getOverallTimeSpent();
    }

    public void setOverallTimeSpent(double overallTimeSpent) {
        realmSequence().setOverallTimeSpent(overallTimeSpent);
    }

    public double getUserScore() {
        return realmSequence().getUserScore();
    }

    public void setUserScore(double userScore) {
        realmSequence().setUserScore(userScore);
    }

    /**
     * totalPoints is a long while maxPoints and startPoints are int, so copying it into either
     * needs an explicit narrowing cast.
     */
    public long getTotalPoints() {
        return realmSequence().getTotalPoints();
    }

    public void setTotalPoints(long totalPoints) {
        realmSequence().setTotalPoints(totalPoints);
    }

    /**
     * typeName is a string; it is stored apart from the int behind getType, and this class keeps
     * no link between them.
     */
    public String getTypeName() {
        return realmSequence().getTypeName();
    }

    public void setTypeName(String typeName) {
        realmSequence().setTypeName(typeName);
    }

    public String getTitle() {
        return realmSequence().getTitle();
    }

    public void setTitle(String title) {
        realmSequence().setTitle(title);
    }

    public boolean isCompleted() {
        return realmSequence().isCompleted();
    }

    public void setCompleted(boolean completed) {
        realmSequence().setCompleted(completed);
    }

    /**
     * position is the key sortDescriptors sorts on, so changing it moves this sequence within a
     * coaching's order.
     */
    public int getPosition() {
        return realmSequence().getPosition();
    }

    public void setPosition(int position) {
        realmSequence().setPosition(position);
    }

    /**
     * Overrides RootObject's getUid; the stored field is uid, exposed as "id" through
     * ATTRIBUTES_KEY_MAPPING.
     */
    @Override
    public String getUid() {
        return realmSequence().getUid();
    }

    public void setUid(String uid) {
        realmSequence().setUid(uid);
    }

    /**
     * Stored as a plain int; this class checks no relation to maxPoints, questionsCount or
     * userScore.
     */
    public int getSuccessThreshold() {
        return realmSequence().getSuccessThreshold();
    }

    public void setSuccessThreshold(int successThreshold) {
        realmSequence().setSuccessThreshold(successThreshold);
    }

    /**
     * The count fields here are stored apart from the lists they describe; this class does not
     * recompute questionsCount from getQuestions().
     */
    public int getQuestionsCount() {
        return realmSequence().getQuestionsCount();
    }

    public void setQuestionsCount(int questionsCount) {
        realmSequence().setQuestionsCount(questionsCount);
    }

    public int getTotalWordsCount() {
        return realmSequence().getTotalWordsCount();
    }

    public void setTotalWordsCount(int totalWordsCount) {
        realmSequence().setTotalWordsCount(totalWordsCount);
    }

    public boolean isShowsDetailedResult() {
        return realmSequence().isShowsDetailedResult();
    }

    public void setShowsDetailedResult(boolean showsDetailedResult) {
        realmSequence().setShowsDetailedResult(showsDetailedResult);
    }

    public String getProfilingImage() {
        return realmSequence().getProfilingImage();
    }

    public void setProfilingImage(String profilingImage) {
        realmSequence().setProfilingImage(profilingImage);
    }

    public int getTotalCorrectWordsCount() {
        return realmSequence().getTotalCorrectWordsCount();
    }

    public void setTotalCorrectWordsCount(int totalCorrectWordsCount) {
        realmSequence().setTotalCorrectWordsCount(totalCorrectWordsCount);
    }

    /**
     * cardsCount and viewedCardsCount are not derived from getCards() or lastDisplayedCard in this
     * class; whoever changes the cards must also set these if they should agree.
     */
    public int getCardsCount() {
        return realmSequence().getCardsCount();
    }

    public void setCardsCount(int cardsCount) {
        realmSequence().setCardsCount(cardsCount);
    }

    /**
     * sessionsCount is stored apart from lastSessionTime; neither setter touches the other.
     */
    public int getSessionsCount() {
        return realmSequence().getSessionsCount();
    }

    public void setSessionsCount(int sessionsCount) {
        realmSequence().setSessionsCount(sessionsCount);
    }

    public String getNoRecommandationText() {
        return realmSequence().getNoRecommandationText();
    }

    public void setNoRecommandationText(String noRecommandationText) {
        realmSequence().setNoRecommandationText(noRecommandationText);
    }

    public int getViewedCardsCount() {
        return realmSequence().getViewedCardsCount();
    }

    public void setViewedCardsCount(int viewedCardsCount) {
        realmSequence().setViewedCardsCount(viewedCardsCount);
    }

    /**
     * type has no pair in ATTRIBUTES_KEY_MAPPING; the int is passed through as stored, with no
     * range check here.
     */
    public int getType() {
        return realmSequence().getType();
    }

    public void setType(int type) {
        realmSequence().setType(type);
    }

    public boolean isLocked() {
        return realmSequence().isLocked();
    }

    public void setLocked(boolean locked) {
        realmSequence().setLocked(locked);
    }

    /**
     * status, like type, is an int with no pair in ATTRIBUTES_KEY_MAPPING and no range check in
     * this class.
     */
    public int getStatus() {
        return realmSequence().getStatus();
    }

    public void setStatus(int status) {
        realmSequence().setStatus(status);
    }

    public String getSequenceIntroduction() {
        return realmSequence().getSequenceIntroduction();
    }

    public void setSequenceIntroduction(String sequenceIntroduction) {
        realmSequence().setSequenceIntroduction(sequenceIntroduction);
    }

    public int getCategoriesCount() {
        return realmSequence().getCategoriesCount();
    }

    public void setCategoriesCount(int categoriesCount) {
        realmSequence().setCategoriesCount(categoriesCount);
    }

    public boolean isVisible() {
        return realmSequence().isVisible();
    }

    public void setVisible(boolean visible) {
        realmSequence().setVisible(visible);
    }

    public int getDuration() {
        return realmSequence().getDuration();
    }

    public void setDuration(int duration) {
        realmSequence().setDuration(duration);
    }

    /**
     * quitThreshold and successThreshold are independent ints here; no ordering between them is
     * enforced.
     */
    public int getQuitThreshold() {
        return realmSequence().getQuitThreshold();
    }

    public void setQuitThreshold(int quitThreshold) {
        realmSequence().setQuitThreshold(quitThreshold);
    }

    public int getMaxPoints() {
        return realmSequence().getMaxPoints();
    }

    public void setMaxPoints(int maxPoints) {
        realmSequence().setMaxPoints(maxPoints);
    }

    public boolean isTutorialPassed() {
        return realmSequence().isTutorialPassed();
    }

    public void setTutorialPassed(boolean tutorialPassed) {
        realmSequence().setTutorialPassed(tutorialPassed);
    }

    /**
     * checkedCards is an int count, stored apart from the cards list, like cardsCount.
     */
    public int getCheckedCards() {
        return realmSequence().getCheckedCards();
    }

    public void setCheckedCards(int checkedCards) {
        realmSequence().setCheckedCards(checkedCards);
    }

    public String getSequenceCompletion() {
        return realmSequence().getSequenceCompletion();
    }

    public void setSequenceCompletion(String sequenceCompletion) {
        realmSequence().setSequenceCompletion(sequenceCompletion);
    }

    public String getBackgroundImage() {
        return realmSequence().getBackgroundImage();
    }

    public void setBackgroundImage(String backgroundImage) {
        realmSequence().setBackgroundImage(backgroundImage);
    }

    public String getCursorImage() {
        return realmSequence().getCursorImage();
    }

    public void setCursorImage(String cursorImage) {
        realmSequence().setCursorImage(cursorImage);
    }

    public String getFallingImage() {
        return realmSequence().getFallingImage();
    }

    public void setFallingImage(String fallingImage) {
        realmSequence().setFallingImage(fallingImage);
    }

    public boolean isLastSequence() {
        return realmSequence().isLastSequence();
    }

    public void setLastSequence(boolean lastSequence) {
        realmSequence().setLastSequence(lastSequence);
    }

    /**
     * Stored as an int period; this class does not generate steps from it.
     */
    public int getGeneratedStepsPeriod() {
        return realmSequence().getGeneratedStepsPeriod();
    }

    public void setGeneratedStepsPeriod(int generatedStepsPeriod) {
        realmSequence().setGeneratedStepsPeriod(generatedStepsPeriod);
    }

    /**
     * The android* strings are stored as given; this class does not launch or look up any
     * application with them.
     */
    public String getAndroidRequestedApplicationName() {
        return realmSequence().getAndroidRequestedApplicationName();
    }

    public void setAndroidRequestedApplicationName(String androidRequestedApplicationName) {
        realmSequence().setAndroidRequestedApplicationName(androidRequestedApplicationName);
    }

    public String getMissingApplicationMessage() {
        return realmSequence().getMissingApplicationMessage();
    }

    public void setMissingApplicationMessage(String missingApplicationMessage) {
        realmSequence().setMissingApplicationMessage(missingApplicationMessage);
    }

    public String getAndroidApplicationScheme() {
        return realmSequence().getAndroidApplicationScheme();
    }

    public void setAndroidApplicationScheme(String androidApplicationScheme) {
        realmSequence().setAndroidApplicationScheme(androidApplicationScheme);
    }

    public String getAndroidApplicationPackageName() {
        return realmSequence().getAndroidApplicationPackageName();
    }

    public void setAndroidApplicationPackageName(String androidApplicationPackageName) {
        realmSequence().setAndroidApplicationPackageName(androidApplicationPackageName);
    }

    public String getAndroidDownloadURL() {
        return realmSequence().getAndroidDownloadURL();
    }

    public void setAndroidDownloadURL(String androidDownloadURL) {
        realmSequence().setAndroidDownloadURL(androidDownloadURL);
    }

    /**
     * androidParameters is the third archived field, unarchived on every read like itemsImages and
     * previousResult.
     */
    public ArchivableObject getAndroidParameters() {
        return ObjectArchiver.unarchiveObject(realmSequence().getAndroidParameters());
    }

    /**
     * Archives before storing, matching the unarchive in getAndroidParameters.
     */
    public void setAndroidParameters(ArchivableObject androidParameters) {
        realmSequence().setAndroidParameters(ObjectArchiver.archiveObject(androidParameters));
    }

    public String getSequenceIntroductionTitle() {
        return realmSequence().getSequenceIntroductionTitle();
    }

    public void setSequenceIntroductionTitle(String sequenceIntroductionTitle) {
        realmSequence().setSequenceIntroductionTitle(sequenceIntroductionTitle);
    }

    public String getTutorialFile() {
        return realmSequence().getTutorialFile();
    }

    public void setTutorialFile(String tutorialFile) {
        realmSequence().setTutorialFile(tutorialFile);
    }

    public int getStartPoints() {
        return realmSequence().getStartPoints();
    }

    public void setStartPoints(int startPoints) {
        realmSequence().setStartPoints(startPoints);
    }

    /**
     * These two booleans are only stored here; no logic in this class reads them.
     */
    public boolean isIgnoresEmptyProfiles() {
        return realmSequence().isIgnoresEmptyProfiles();
    }

    public void setIgnoresEmptyProfiles(boolean ignoresEmptyProfiles) {
        realmSequence().setIgnoresEmptyProfiles(ignoresEmptyProfiles);
    }

    public boolean isUpdatesTrainingPath() {
        return realmSequence().isUpdatesTrainingPath();
    }

    public void setUpdatesTrainingPath(boolean updatesTrainingPath) {
        realmSequence().setUpdatesTrainingPath(updatesTrainingPath);
    }

    public String getProfilingResult() {
        return realmSequence().getProfilingResult();
    }

    public void setProfilingResult(String profilingResult) {
        realmSequence().setProfilingResult(profilingResult);
    }

    /**
     * timestamp is a long, like lastSessionTime; this class never sets it on its own.
     */
    public long getTimestamp() {
        return realmSequence().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSequence().setTimestamp(timestamp);
    }

    public String getScoreIncreasedCaption() {
        return realmSequence().getScoreIncreasedCaption();
    }

    public void setScoreIncreasedCaption(String scoreIncreasedCaption) {
        realmSequence().setScoreIncreasedCaption(scoreIncreasedCaption);
    }

    public String getScoreDecreasedCaption() {
        return realmSequence().getScoreDecreasedCaption();
    }

    public void setScoreDecreasedCaption(String scoreDecreasedCaption) {
        realmSequence().setScoreDecreasedCaption(scoreDecreasedCaption);
    }

    public String getScoreUnchangedCaption() {
        return realmSequence().getScoreUnchangedCaption();
    }

    public void setScoreUnchangedCaption(String scoreUnchangedCaption) {
        realmSequence().setScoreUnchangedCaption(scoreUnchangedCaption);
    }

    /**
     * Reads the questions link through entitiesOf; change the link with the three methods below,
     * not through the returned ImmutableList.
     */
    public ImmutableList<SequenceQuizQuestion> getQuestions() {
        return entitiesOf(realmSequence().getQuestions());
    }

    /**
     * Questions name "sequence" as the key on their side; cards, sentences, levels, sushi and
     * words-pool categories, notion, profile and skill join records, and step use that same key.
     */
    public void setQuestions(List<? extends SequenceQuizQuestion> questions) {
        setRelationships("questions", questions, "sequence");
    }

    public void addQuestionsObject(SequenceQuizQuestion value) {
        addRelationship("questions", value, "sequence");
    }

    public void removeQuestionsObject(SequenceQuizQuestion value) {
        removeRelationship("questions", value, "sequence");
    }

    public ImmutableList<SequenceSushiGameCategory> getSushiGameCategories() {
        return entitiesOf(realmSequence().getSushiGameCategories());
    }

    public void setSushiGameCategories(List<? extends SequenceSushiGameCategory> sushiGameCategories) {
        setRelationships("sushiGameCategories", sushiGameCategories, "sequence");
    }

    public void addSushiGameCategoriesObject(SequenceSushiGameCategory value) {
        addRelationship("sushiGameCategories", value, "sequence");
    }

    public void removeSushiGameCategoriesObject(SequenceSushiGameCategory value) {
        removeRelationship("sushiGameCategories", value, "sequence");
    }

    public ImmutableList<SkillAssessmentResult> getSkillResults() {
        return entitiesOf(realmSequence().getSkillResults());
    }

    /**
     * skillResults names "sequenceSkillAssessment" on the result's side rather than "sequence", so
     * a SkillAssessmentResult points back under a different key than the other children.
     */
    public void setSkillResults(List<? extends SkillAssessmentResult> skillResults) {
        setRelationships("skillResults", skillResults, "sequenceSkillAssessment");
    }

    public void addSkillResultsObject(SkillAssessmentResult value) {
        addRelationship("skillResults", value, "sequenceSkillAssessment");
    }

    public void removeSkillResultsObject(SkillAssessmentResult value) {
        removeRelationship("skillResults", value, "sequenceSkillAssessment");
    }

    public ImmutableList<SequenceSkill> getSequencesSkills() {
        return entitiesOf(realmSequence().getSequencesSkills());
    }

    public void setSequencesSkills(List<? extends SequenceSkill> sequencesSkills) {
        setRelationships("sequencesSkills", sequencesSkills, "sequence");
    }

    public void addSequencesSkillsObject(SequenceSkill value) {
        addRelationship("sequencesSkills", value, "sequence");
    }

    public void removeSequencesSkillsObject(SequenceSkill value) {
        removeRelationship("sequencesSkills", value, "sequence");
    }

    /**
     * To-one: entityOf wraps the single stored toolboxCategory.
     */
    public ToolboxCategory getToolboxCategory() {
        return entityOf(realmSequence().getToolboxCategory());
    }

    public void setToolboxCategory(ToolboxCategory toolboxCategory) {
        // Names "sequences" on the category's side, as does setCoaching below.
        setRelationship("toolboxCategory", toolboxCategory, "sequences");
    }

    public ImmutableList<Card> getCards() {
        return entitiesOf(realmSequence().getCards());
    }

    public void setCards(List<? extends Card> cards) {
        setRelationships("cards", cards, "sequence");
    }

    public void addCardsObject(Card value) {
        addRelationship("cards", value, "sequence");
    }

    public void removeCardsObject(Card value) {
        removeRelationship("cards", value, "sequence");
    }

    /**
     * entityOf wraps the single stored coaching; sortDescriptors orders the sequences of a
     * coaching by position.
     */
    public Coaching getCoaching() {
        return entityOf(realmSequence().getCoaching());
    }

    public void setCoaching(Coaching coaching) {
        setRelationship("coaching", coaching, "sequences");
    }

    public ImmutableList<SequenceProfile> getSequenceProfiles() {
        return entitiesOf(realmSequence().getSequenceProfiles());
    }

    public void setSequenceProfiles(List<? extends SequenceProfile> sequenceProfiles) {
        setRelationships("sequenceProfiles", sequenceProfiles, "sequence");
    }

    public void addSequenceProfilesObject(SequenceProfile value) {
        addRelationship("sequenceProfiles", value, "sequence");
    }

    public void removeSequenceProfilesObject(SequenceProfile value) {
        removeRelationship("sequenceProfiles", value, "sequence");
    }

    /**
     * Two separate links hold UnlockCondition. This one names "sequences" on the condition's side,
     * while unlockConditions names "unlockedSequence". So one condition can be listed here, on
     * each sequence that triggers it, and under unlockConditions, on the sequence it unlocks.
     */
    public ImmutableList<UnlockCondition> getTriggeredUnlockConditions() {
        return entitiesOf(realmSequence().getTriggeredUnlockConditions());
    }

    public void setTriggeredUnlockConditions(List<? extends UnlockCondition> triggeredUnlockConditions) {
        setRelationships("triggeredUnlockConditions", triggeredUnlockConditions, "sequences");
    }

    public void addTriggeredUnlockConditionsObject(UnlockCondition value) {
        addRelationship("triggeredUnlockConditions", value, "sequences");
    }

    public void removeTriggeredUnlockConditionsObject(UnlockCondition value) {
        removeRelationship("triggeredUnlockConditions", value, "sequences");
    }

    public ImmutableList<UnlockCondition> getUnlockConditions() {
        return entitiesOf(realmSequence().getUnlockConditions());
    }

    public void setUnlockConditions(List<? extends UnlockCondition> unlockConditions) {
        // The condition side is "unlockedSequence", so through the setter, add and remove here
        // each condition is tied to this sequence under that key.
        setRelationships("unlockConditions", unlockConditions, "unlockedSequence");
    }

    public void addUnlockConditionsObject(UnlockCondition value) {
        addRelationship("unlockConditions", value, "unlockedSequence");
    }

    public void removeUnlockConditionsObject(UnlockCondition value) {
        removeRelationship("unlockConditions", value, "unlockedSequence");
    }

    /**
     * To-one link to the step; the setter names "sequence" on the step's side.
     */
    public Step getStep() {
        return entityOf(realmSequence().getStep());
    }

    public void setStep(Step step) {
        setRelationship("step", step, "sequence");
    }

    public Card getLastDisplayedCard() {
        return entityOf(realmSequence().getLastDisplayedCard());
    }

    public void setLastDisplayedCard(Card lastDisplayedCard) {
        // The third argument is null, so unlike "cards" no key is named on the card's side for
        // this link.
        setRelationship("lastDisplayedCard", lastDisplayedCard, null);
    }

    public ImmutableList<SequenceNotion> getSequenceNotions() {
        return entitiesOf(realmSequence().getSequenceNotions());
    }

    public void setSequenceNotions(List<? extends SequenceNotion> sequenceNotions) {
        setRelationships("sequenceNotions", sequenceNotions, "sequence");
    }

    public void addSequenceNotionsObject(SequenceNotion value) {
        addRelationship("sequenceNotions", value, "sequence");
    }

    public void removeSequenceNotionsObject(SequenceNotion value) {
        removeRelationship("sequenceNotions", value, "sequence");
    }

    public ImmutableList<SequenceGapFillSentence> getSentences() {
        return entitiesOf(realmSequence().getSentences());
    }

    public void setSentences(List<? extends SequenceGapFillSentence> sentences) {
        setRelationships("sentences", sentences, "sequence");
    }

    public void addSentencesObject(SequenceGapFillSentence value) {
        addRelationship("sentences", value, "sequence");
    }

    public void removeSentencesObject(SequenceGapFillSentence value) {
        removeRelationship("sentences", value, "sequence");
    }

    public ImmutableList<Profile> getProfiles() {
        return entitiesOf(realmSequence().getProfiles());
    }

    /**
     * Pairs with AbstractProfile.setSequences, which passes "profiles" back, so each side names
     * the other's key.
     */
    public void setProfiles(List<? extends Profile> profiles) {
        setRelationships("profiles", profiles, "sequences");
    }

    public void addProfilesObject(Profile value) {
        addRelationship("profiles", value, "sequences");
    }

    public void removeProfilesObject(Profile value) {
        removeRelationship("profiles", value, "sequences");
    }

    public ImmutableList<Notion> getNotions() {
        return entitiesOf(realmSequence().getNotions());
    }

    public void setNotions(List<? extends Notion> notions) {
        // Null as the third argument: no key is named on the notion's side; notions are also
        // reached through the SequenceNotion records under sequenceNotions.
        setRelationships("notions", notions, null);
    }

    public void addNotionsObject(Notion value) {
        addRelationship("notions", value, null);
    }

    public void removeNotionsObject(Notion value) {
        removeRelationship("notions", value, null);
    }

    public ImmutableList<SequenceWordsPickerLevel> getLevels() {
        return entitiesOf(realmSequence().getLevels());
    }

    public void setLevels(List<? extends SequenceWordsPickerLevel> levels) {
        setRelationships("levels", levels, "sequence");
    }

    public void addLevelsObject(SequenceWordsPickerLevel value) {
        addRelationship("levels", value, "sequence");
    }

    public void removeLevelsObject(SequenceWordsPickerLevel value) {
        removeRelationship("levels", value, "sequence");
    }

    public ImmutableList<TrainingGameResult> getResults() {
        return entitiesOf(realmSequence().getResults());
    }

    public void setResults(List<? extends TrainingGameResult> results) {
        // Game results name "sequenceTrainingGame" on their side, not "sequence", like
        // skillResults with its own key.
        setRelationships("results", results, "sequenceTrainingGame");
    }

    public void addResultsObject(TrainingGameResult value) {
        addRelationship("results", value, "sequenceTrainingGame");
    }

    public void removeResultsObject(TrainingGameResult value) {
        removeRelationship("results", value, "sequenceTrainingGame");
    }

    public ImmutableList<SequenceWordsPoolCategory> getWordsPoolCategories() {
        return entitiesOf(realmSequence().getWordsPoolCategories());
    }

    public void setWordsPoolCategories(List<? extends SequenceWordsPoolCategory> wordsPoolCategories) {
        setRelationships("wordsPoolCategories", wordsPoolCategories, "sequence");
    }

    public void addWordsPoolCategoriesObject(SequenceWordsPoolCategory value) {
        addRelationship("wordsPoolCategories", value, "sequence");
    }

    public void removeWordsPoolCategoriesObject(SequenceWordsPoolCategory value) {
        removeRelationship("wordsPoolCategories", value, "sequence");
    }

    /**
     * The order of the sequences of a coaching: by ascending position.
     */
    public static List<SortDescriptor> sortDescriptors() {
        // Collections.singletonList returns a fixed-size list, so callers that add more
        // descriptors must copy it first.
        return Collections.singletonList(new SortDescriptor("position", true));
    }

    /**
     * Deletes the sequence with its cards and the game, profiling and skill data it owns.
     */
    @Override
    public void delete() {
        // Owned children are deleted in turn: cards first, then the question, sushi category,
        // sentence, level and words-pool records, then the notion, profile and skill join records,
        // and last the two result lists.
        for (Card card : getCards()) {
            card.delete();
        }
        for (SequenceQuizQuestion sequenceQuizQuestion : getQuestions()) {
            sequenceQuizQuestion.delete();
        }
        for (SequenceSushiGameCategory sequenceSushiGameCategory : getSushiGameCategories()) {
            sequenceSushiGameCategory.delete();
        }
        for (SequenceGapFillSentence sequenceGapFillSentence : getSentences()) {
            sequenceGapFillSentence.delete();
        }
        for (SequenceWordsPickerLevel sequenceWordsPickerLevel : getLevels()) {
            sequenceWordsPickerLevel.delete();
        }
        for (SequenceWordsPoolCategory sequenceWordsPoolCategory : getWordsPoolCategories()) {
            sequenceWordsPoolCategory.delete();
        }
        for (SequenceNotion sequenceNotion : getSequenceNotions()) {
            sequenceNotion.delete();
        }
        // Only the SequenceProfile join records are deleted; the Profile entities from
        // getProfiles() are left, as are notions, unlock conditions, toolbox category, coaching,
        // step and lastDisplayedCard.
        for (SequenceProfile sequenceProfile : getSequenceProfiles()) {
            sequenceProfile.delete();
        }
        for (SequenceSkill sequenceSkill : getSequencesSkills()) {
            sequenceSkill.delete();
        }
        for (SkillAssessmentResult skillAssessmentResult : getSkillResults()) {
            skillAssessmentResult.delete();
        }
        // Training game results are deleted like skill results, even though their back key is
        // "sequenceTrainingGame" rather than "sequence".
        for (TrainingGameResult trainingGameResult : getResults()) {
            trainingGameResult.delete();
        }
        // Called last, so each child list above is still read through this sequence's own links
        // before RootObject's delete runs.
        super.delete();
    }
}
