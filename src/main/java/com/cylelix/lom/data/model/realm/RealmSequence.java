/*
 * Stores every setting and progress value of one sequence in a single Realm row, whatever its
 * kind: shared fields such as uid, title, type, position and status sit beside fields that only
 * some kinds fill, such as quiz questions, gap-fill sentences, sushi game categories, words picker
 * levels, profiling data and the android* strings. Each field has one getter and one setter that
 * pass the value through with no checks, no derivation and no update of any other field, so
 * counters, flags and lists never follow one another on their own. Single links point to a
 * coaching, a step, a toolbox category and a last displayed card, and lists link to cards,
 * notions, profiles, skills, results and unlock conditions. On an object managed by a Realm the
 * accessors read and write the database, so every setter call must run inside a write transaction.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a sequence (an activity) of every type.
 */
public class RealmSequence extends RealmObject {
    /**
     * Like every boolean field here, this reads false on a new object until its setter is called.
     */
    private boolean multipleLaunchesEnabled;
    /**
     * drawMethod, end and quizMode are free strings; no set of allowed values is checked here.
     */
    private String drawMethod;
    private String end;
    private String targetImage;
    private boolean correctionEnabled;
    private String opponentCursorImage;
    /**
     * Each RealmList field is created empty, so its getter on a new unmanaged object returns an
     * empty list rather than null; passing null to the matching setter removes that guarantee.
     */
    private RealmList<RealmSequenceQuizQuestion> questions = new RealmList<>();
    private boolean liveEnabled;
    /**
     * succeeded and completed are separate flags with no tie to userScore or successThreshold, so
     * a sequence can be completed without succeeded, or the reverse.
     */
    private boolean succeeded;
    private boolean firstSequence;
    private String quizMode;
    /**
     * lastSessionTime and timestamp are longs whose unit this class does not fix; both read 0
     * until set, and neither setter updates the other.
     */
    private long lastSessionTime;
    /**
     * The failure, success and perfect conclusion strings sit side by side; this class picks none
     * of them, so choosing one rests on the caller.
     */
    private String sequenceConclusionFailure;
    private String sequenceConclusionSuccess;
    private String sequenceConclusionPerfect;
    private String colorTheme;
    private String sequenceCompletionTitle;
    private boolean anonymousEnabled;
    private RealmList<RealmSequenceSushiGameCategory> sushiGameCategories = new RealmList<>();
    /**
     * The background, cursor, target, falling, items and profiling image strings are stored as
     * given; this class neither loads nor checks them.
     */
    private String backgroundTopImage;
    private String backgroundBottomImage;
    private String itemsImages;
    /**
     * showToolbar and showNavigationBar are independent flags, each false until its own setter
     * runs.
     */
    private boolean showToolbar;
    private boolean showNavigationBar;
    /**
     * rootPath and indexFilename are plain strings; this class does not join them into a path or
     * check that the file exists.
     */
    private String rootPath;
    private String backgroundMiddleImage;
    /**
     * skillResults and sequencesSkills hold different element types, RealmSkillAssessmentResult
     * and RealmSequenceSkill, and changing one list leaves the other as it is.
     */
    private RealmList<RealmSkillAssessmentResult> skillResults = new RealmList<>();
    private RealmList<RealmSequenceSkill> sequencesSkills = new RealmList<>();
    private String previousResult;
    private String indexFilename;
    /**
     * overallTimeSpent and userScore are doubles while totalPoints is a long and maxPoints and
     * startPoints are ints, so the score fields do not share one width.
     */
    private double overallTimeSpent;
    private double userScore;
    private long totalPoints;
    /**
     * typeName is stored beside the int type and is not derived from it; calling setType(3) leaves
     * typeName as it was, so the two can disagree.
     */
    private String typeName;
    private String title;
    private boolean completed;
    private int position;
    /**
     * uid carries no primary-key annotation, so Realm itself does not reject two sequences stored
     * with the same uid.
     */
    private String uid;
    /**
     * Single links such as toolboxCategory, coaching, step and lastDisplayedCard are null until
     * set, so code that dereferences them needs a null check.
     */
    private RealmToolboxCategory toolboxCategory;
    /**
     * cards and cardsCount are separate: cardsCount is not cards.size(), so a sequence holding 10
     * cards reports the count last set, which is 0 if setCardsCount was never called.
     */
    private RealmList<RealmCard> cards = new RealmList<>();
    /**
     * successThreshold is compared with nothing in this class; setting 80 while userScore is 95.0
     * leaves succeeded false until setSucceeded(true) is called.
     */
    private int successThreshold;
    /**
     * questionsCount is likewise stored apart from the questions list and is not recomputed when
     * that list changes.
     */
    private int questionsCount;
    /**
     * totalWordsCount and totalCorrectWordsCount are independent ints; nothing here keeps the
     * correct count at or below the total.
     */
    private int totalWordsCount;
    private boolean showsDetailedResult;
    private String profilingImage;
    private int totalCorrectWordsCount;
    private int cardsCount;
    /**
     * sessionsCount is stored, not counted from results, so adding a result leaves it unchanged.
     */
    private int sessionsCount;
    private RealmCoaching coaching;
    /**
     * sequenceProfiles (RealmSequenceProfile) and profiles (RealmProfile) are two different lists;
     * RealmProfile also keeps its own list of sequences, and neither side updates the other.
     */
    private RealmList<RealmSequenceProfile> sequenceProfiles = new RealmList<>();
    private String noRecommandationText;
    /**
     * viewedCardsCount and checkedCards are separate counters tied neither to the cards list nor
     * to each other.
     */
    private int viewedCardsCount;
    private int type;
    /**
     * triggeredUnlockConditions and unlockConditions share the element type RealmUnlockCondition
     * but are separate lists; adding to one leaves the other unchanged.
     */
    private RealmList<RealmUnlockCondition> triggeredUnlockConditions = new RealmList<>();
    private RealmList<RealmUnlockCondition> unlockConditions = new RealmList<>();
    /**
     * locked is a stored flag, not computed from the unlock condition lists, so it changes only
     * through setLocked.
     */
    private boolean locked;
    private RealmStep step;
    /**
     * status and type are raw ints; this class defines no allowed values and accepts any int,
     * negative ones included.
     */
    private int status;
    private String sequenceIntroduction;
    /**
     * Nothing here checks that lastDisplayedCard is one of the cards in the cards list.
     */
    private RealmCard lastDisplayedCard;
    /**
     * categoriesCount is stored apart from sushiGameCategories and wordsPoolCategories and is not
     * computed from their sizes.
     */
    private int categoriesCount;
    /**
     * visible and locked are independent, so both can be true at once.
     */
    private boolean visible;
    /**
     * duration, quitThreshold and maxPoints are ints with no unit or range enforced here; each is
     * 0 until set.
     */
    private int duration;
    private int quitThreshold;
    private int maxPoints;
    /**
     * sequenceNotions (RealmSequenceNotion) and notions (RealmNotion) are distinct lists with
     * distinct element types.
     */
    private RealmList<RealmSequenceNotion> sequenceNotions = new RealmList<>();
    /**
     * tutorialPassed is a plain flag; storing a tutorialFile does not set or clear it.
     */
    private boolean tutorialPassed;
    private int checkedCards;
    /**
     * sequenceCompletion and sequenceCompletionTitle are separate strings, as are
     * sequenceIntroduction and sequenceIntroductionTitle; setting one of a pair leaves the other
     * unchanged.
     */
    private String sequenceCompletion;
    private String backgroundImage;
    private String cursorImage;
    private String fallingImage;
    private RealmList<RealmSequenceGapFillSentence> sentences = new RealmList<>();
    private RealmList<RealmProfile> profiles = new RealmList<>();
    private RealmList<RealmNotion> notions = new RealmList<>();
    /**
     * firstSequence and lastSequence are independent flags, so one sequence can carry both, or
     * neither.
     */
    private boolean lastSequence;
    /**
     * generatedStepsPeriod is an int whose unit this class does not fix; it reads 0 until set.
     */
    private int generatedStepsPeriod;
    /**
     * The android* strings and missingApplicationMessage are stored as given, with no format check
     * on the scheme, package name or download URL.
     */
    private String androidRequestedApplicationName;
    private String missingApplicationMessage;
    private String androidApplicationScheme;
    private String androidApplicationPackageName;
    private String androidDownloadURL;
    private String androidParameters;
    private String sequenceIntroductionTitle;
    private String tutorialFile;
    /**
     * startPoints is an int while totalPoints is a long; nothing here relates the two.
     */
    private int startPoints;
    /**
     * ignoresEmptyProfiles and updatesTrainingPath are plain flags read back unchanged; this class
     * acts on neither.
     */
    private boolean ignoresEmptyProfiles;
    private boolean updatesTrainingPath;
    /**
     * profilingResult and previousResult are free strings; this class neither parses nor checks
     * them.
     */
    private String profilingResult;
    private RealmList<RealmSequenceWordsPickerLevel> levels = new RealmList<>();
    /**
     * results grows only through the list itself or setResults, and no aggregate field such as
     * userScore or sessionsCount is recomputed from it.
     */
    private RealmList<RealmTrainingGameResult> results = new RealmList<>();
    private long timestamp;
    /**
     * The increased, decreased and unchanged score captions are stored side by side; this class
     * compares no scores and picks none of them.
     */
    private String scoreIncreasedCaption;
    private String scoreDecreasedCaption;
    private String scoreUnchangedCaption;
    private RealmList<RealmSequenceWordsPoolCategory> wordsPoolCategories = new RealmList<>();

    /**
     * Each accessor reads or writes exactly one field; on a managed object a setter called outside
     * a write transaction makes Realm throw.
     */
    public boolean isMultipleLaunchesEnabled() {
        return multipleLaunchesEnabled;
    }

    public void setMultipleLaunchesEnabled(boolean multipleLaunchesEnabled) {
        this.multipleLaunchesEnabled = multipleLaunchesEnabled;
    }

    public String getDrawMethod() {
        return drawMethod;
    }

    public void setDrawMethod(String drawMethod) {
        this.drawMethod = drawMethod;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTargetImage() {
        return targetImage;
    }

    public void setTargetImage(String targetImage) {
        this.targetImage = targetImage;
    }

    public boolean isCorrectionEnabled() {
        return correctionEnabled;
    }

    public void setCorrectionEnabled(boolean correctionEnabled) {
        this.correctionEnabled = correctionEnabled;
    }

    public String getOpponentCursorImage() {
        return opponentCursorImage;
    }

    public void setOpponentCursorImage(String opponentCursorImage) {
        this.opponentCursorImage = opponentCursorImage;
    }

    public RealmList<RealmSequenceQuizQuestion> getQuestions() {
        return questions;
    }

    /**
     * Replaces the whole list reference; on an unmanaged object a null argument makes getQuestions
     * return null afterwards.
     */
    public void setQuestions(RealmList<RealmSequenceQuizQuestion> questions) {
        this.questions = questions;
    }

    public boolean isLiveEnabled() {
        return liveEnabled;
    }

    public void setLiveEnabled(boolean liveEnabled) {
        this.liveEnabled = liveEnabled;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public boolean isFirstSequence() {
        return firstSequence;
    }

    public void setFirstSequence(boolean firstSequence) {
        this.firstSequence = firstSequence;
    }

    public String getQuizMode() {
        return quizMode;
    }

    public void setQuizMode(String quizMode) {
        this.quizMode = quizMode;
    }

    public long getLastSessionTime() {
        return lastSessionTime;
    }

    public void setLastSessionTime(long lastSessionTime) {
        this.lastSessionTime = lastSessionTime;
    }

    public String getSequenceConclusionFailure() {
        return sequenceConclusionFailure;
    }

    public void setSequenceConclusionFailure(String sequenceConclusionFailure) {
        this.sequenceConclusionFailure = sequenceConclusionFailure;
    }

    public String getSequenceConclusionSuccess() {
        return sequenceConclusionSuccess;
    }

    public void setSequenceConclusionSuccess(String sequenceConclusionSuccess) {
        this.sequenceConclusionSuccess = sequenceConclusionSuccess;
    }

    public String getSequenceConclusionPerfect() {
        return sequenceConclusionPerfect;
    }

    public void setSequenceConclusionPerfect(String sequenceConclusionPerfect) {
        this.sequenceConclusionPerfect = sequenceConclusionPerfect;
    }

    public String getColorTheme() {
        return colorTheme;
    }

    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

    public String getSequenceCompletionTitle() {
        return sequenceCompletionTitle;
    }

    public void setSequenceCompletionTitle(String sequenceCompletionTitle) {
        this.sequenceCompletionTitle = sequenceCompletionTitle;
    }

    public boolean isAnonymousEnabled() {
        return anonymousEnabled;
    }

    public void setAnonymousEnabled(boolean anonymousEnabled) {
        this.anonymousEnabled = anonymousEnabled;
    }

    public RealmList<RealmSequenceSushiGameCategory> getSushiGameCategories() {
        return sushiGameCategories;
    }

    public void setSushiGameCategories(RealmList<RealmSequenceSushiGameCategory> sushiGameCategories) {
        this.sushiGameCategories = sushiGameCategories;
    }

    public String getBackgroundTopImage() {
        return backgroundTopImage;
    }

    public void setBackgroundTopImage(String backgroundTopImage) {
        this.backgroundTopImage = backgroundTopImage;
    }

    public String getBackgroundBottomImage() {
        return backgroundBottomImage;
    }

    public void setBackgroundBottomImage(String backgroundBottomImage) {
        this.backgroundBottomImage = backgroundBottomImage;
    }

    public String getItemsImages() {
        return itemsImages;
    }

    public void setItemsImages(String itemsImages) {
        this.itemsImages = itemsImages;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getBackgroundMiddleImage() {
        return backgroundMiddleImage;
    }

    public void setBackgroundMiddleImage(String backgroundMiddleImage) {
        this.backgroundMiddleImage = backgroundMiddleImage;
    }

    public RealmList<RealmSkillAssessmentResult> getSkillResults() {
        return skillResults;
    }

    public void setSkillResults(RealmList<RealmSkillAssessmentResult> skillResults) {
        this.skillResults = skillResults;
    }

    public RealmList<RealmSequenceSkill> getSequencesSkills() {
        return sequencesSkills;
    }

    public void setSequencesSkills(RealmList<RealmSequenceSkill> sequencesSkills) {
        this.sequencesSkills = sequencesSkills;
    }

    public String getPreviousResult() {
        return previousResult;
    }

    public void setPreviousResult(String previousResult) {
        this.previousResult = previousResult;
    }

    public String getIndexFilename() {
        return indexFilename;
    }

    public void setIndexFilename(String indexFilename) {
        this.indexFilename = indexFilename;
    }

    public double getOverallTimeSpent() {
        return overallTimeSpent;
    }

    public void setOverallTimeSpent(double overallTimeSpent) {
        this.overallTimeSpent = overallTimeSpent;
    }

    /**
     * Returns the stored double as set; it is not computed from results or totalCorrectWordsCount.
     */
    public double getUserScore() {
        return userScore;
    }

    public void setUserScore(double userScore) {
        this.userScore = userScore;
    }

    /**
     * Returns a long; a caller narrowing it to int wraps values above 2147483647, for example
     * 2147483648 becomes -2147483648.
     */
    public long getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public RealmToolboxCategory getToolboxCategory() {
        return toolboxCategory;
    }

    public void setToolboxCategory(RealmToolboxCategory toolboxCategory) {
        this.toolboxCategory = toolboxCategory;
    }

    /**
     * On an unmanaged object this returns the field's own list, so adding to it changes this
     * sequence rather than a copy.
     */
    public RealmList<RealmCard> getCards() {
        return cards;
    }

    public void setCards(RealmList<RealmCard> cards) {
        this.cards = cards;
    }

    public int getSuccessThreshold() {
        return successThreshold;
    }

    public void setSuccessThreshold(int successThreshold) {
        this.successThreshold = successThreshold;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    public int getTotalWordsCount() {
        return totalWordsCount;
    }

    public void setTotalWordsCount(int totalWordsCount) {
        this.totalWordsCount = totalWordsCount;
    }

    public boolean isShowsDetailedResult() {
        return showsDetailedResult;
    }

    public void setShowsDetailedResult(boolean showsDetailedResult) {
        this.showsDetailedResult = showsDetailedResult;
    }

    public String getProfilingImage() {
        return profilingImage;
    }

    public void setProfilingImage(String profilingImage) {
        this.profilingImage = profilingImage;
    }

    public int getTotalCorrectWordsCount() {
        return totalCorrectWordsCount;
    }

    public void setTotalCorrectWordsCount(int totalCorrectWordsCount) {
        this.totalCorrectWordsCount = totalCorrectWordsCount;
    }

    public int getCardsCount() {
        return cardsCount;
    }

    /**
     * Does not touch the cards list, and changing cards does not update this value.
     */
    public void setCardsCount(int cardsCount) {
        this.cardsCount = cardsCount;
    }

    public int getSessionsCount() {
        return sessionsCount;
    }

    public void setSessionsCount(int sessionsCount) {
        this.sessionsCount = sessionsCount;
    }

    public RealmCoaching getCoaching() {
        return coaching;
    }

    public void setCoaching(RealmCoaching coaching) {
        this.coaching = coaching;
    }

    public RealmList<RealmSequenceProfile> getSequenceProfiles() {
        return sequenceProfiles;
    }

    public void setSequenceProfiles(RealmList<RealmSequenceProfile> sequenceProfiles) {
        this.sequenceProfiles = sequenceProfiles;
    }

    public String getNoRecommandationText() {
        return noRecommandationText;
    }

    public void setNoRecommandationText(String noRecommandationText) {
        this.noRecommandationText = noRecommandationText;
    }

    public int getViewedCardsCount() {
        return viewedCardsCount;
    }

    public void setViewedCardsCount(int viewedCardsCount) {
        this.viewedCardsCount = viewedCardsCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RealmList<RealmUnlockCondition> getTriggeredUnlockConditions() {
        return triggeredUnlockConditions;
    }

    public void setTriggeredUnlockConditions(RealmList<RealmUnlockCondition> triggeredUnlockConditions) {
        this.triggeredUnlockConditions = triggeredUnlockConditions;
    }

    public RealmList<RealmUnlockCondition> getUnlockConditions() {
        return unlockConditions;
    }

    public void setUnlockConditions(RealmList<RealmUnlockCondition> unlockConditions) {
        this.unlockConditions = unlockConditions;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Only writes the flag; unlockConditions and triggeredUnlockConditions stay as they are.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public RealmStep getStep() {
        return step;
    }

    public void setStep(RealmStep step) {
        this.step = step;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSequenceIntroduction() {
        return sequenceIntroduction;
    }

    public void setSequenceIntroduction(String sequenceIntroduction) {
        this.sequenceIntroduction = sequenceIntroduction;
    }

    public RealmCard getLastDisplayedCard() {
        return lastDisplayedCard;
    }

    /**
     * Stores the link as given; null clears it.
     */
    public void setLastDisplayedCard(RealmCard lastDisplayedCard) {
        this.lastDisplayedCard = lastDisplayedCard;
    }

    public int getCategoriesCount() {
        return categoriesCount;
    }

    public void setCategoriesCount(int categoriesCount) {
        this.categoriesCount = categoriesCount;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getQuitThreshold() {
        return quitThreshold;
    }

    public void setQuitThreshold(int quitThreshold) {
        this.quitThreshold = quitThreshold;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    public RealmList<RealmSequenceNotion> getSequenceNotions() {
        return sequenceNotions;
    }

    public void setSequenceNotions(RealmList<RealmSequenceNotion> sequenceNotions) {
        this.sequenceNotions = sequenceNotions;
    }

    public boolean isTutorialPassed() {
        return tutorialPassed;
    }

    public void setTutorialPassed(boolean tutorialPassed) {
        this.tutorialPassed = tutorialPassed;
    }

    public int getCheckedCards() {
        return checkedCards;
    }

    /**
     * Does not compare the new value with cardsCount or viewedCardsCount.
     */
    public void setCheckedCards(int checkedCards) {
        this.checkedCards = checkedCards;
    }

    public String getSequenceCompletion() {
        return sequenceCompletion;
    }

    public void setSequenceCompletion(String sequenceCompletion) {
        this.sequenceCompletion = sequenceCompletion;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getCursorImage() {
        return cursorImage;
    }

    public void setCursorImage(String cursorImage) {
        this.cursorImage = cursorImage;
    }

    public String getFallingImage() {
        return fallingImage;
    }

    public void setFallingImage(String fallingImage) {
        this.fallingImage = fallingImage;
    }

    public RealmList<RealmSequenceGapFillSentence> getSentences() {
        return sentences;
    }

    public void setSentences(RealmList<RealmSequenceGapFillSentence> sentences) {
        this.sentences = sentences;
    }

    public RealmList<RealmProfile> getProfiles() {
        return profiles;
    }

    /**
     * Replaces this side only; the sequences list held by each RealmProfile is not updated.
     */
    public void setProfiles(RealmList<RealmProfile> profiles) {
        this.profiles = profiles;
    }

    public RealmList<RealmNotion> getNotions() {
        return notions;
    }

    public void setNotions(RealmList<RealmNotion> notions) {
        this.notions = notions;
    }

    public boolean isLastSequence() {
        return lastSequence;
    }

    public void setLastSequence(boolean lastSequence) {
        this.lastSequence = lastSequence;
    }

    public int getGeneratedStepsPeriod() {
        return generatedStepsPeriod;
    }

    public void setGeneratedStepsPeriod(int generatedStepsPeriod) {
        this.generatedStepsPeriod = generatedStepsPeriod;
    }

    public String getAndroidRequestedApplicationName() {
        return androidRequestedApplicationName;
    }

    public void setAndroidRequestedApplicationName(String androidRequestedApplicationName) {
        this.androidRequestedApplicationName = androidRequestedApplicationName;
    }

    public String getMissingApplicationMessage() {
        return missingApplicationMessage;
    }

    public void setMissingApplicationMessage(String missingApplicationMessage) {
        this.missingApplicationMessage = missingApplicationMessage;
    }

    public String getAndroidApplicationScheme() {
        return androidApplicationScheme;
    }

    public void setAndroidApplicationScheme(String androidApplicationScheme) {
        this.androidApplicationScheme = androidApplicationScheme;
    }

    public String getAndroidApplicationPackageName() {
        return androidApplicationPackageName;
    }

    public void setAndroidApplicationPackageName(String androidApplicationPackageName) {
        this.androidApplicationPackageName = androidApplicationPackageName;
    }

    public String getAndroidDownloadURL() {
        return androidDownloadURL;
    }

    public void setAndroidDownloadURL(String androidDownloadURL) {
        this.androidDownloadURL = androidDownloadURL;
    }

    public String getAndroidParameters() {
        return androidParameters;
    }

    /**
     * Keeps androidParameters as one string; it is not split or parsed here.
     */
    public void setAndroidParameters(String androidParameters) {
        this.androidParameters = androidParameters;
    }

    public String getSequenceIntroductionTitle() {
        return sequenceIntroductionTitle;
    }

    public void setSequenceIntroductionTitle(String sequenceIntroductionTitle) {
        this.sequenceIntroductionTitle = sequenceIntroductionTitle;
    }

    public String getTutorialFile() {
        return tutorialFile;
    }

    public void setTutorialFile(String tutorialFile) {
        this.tutorialFile = tutorialFile;
    }

    public int getStartPoints() {
        return startPoints;
    }

    public void setStartPoints(int startPoints) {
        this.startPoints = startPoints;
    }

    public boolean isIgnoresEmptyProfiles() {
        return ignoresEmptyProfiles;
    }

    public void setIgnoresEmptyProfiles(boolean ignoresEmptyProfiles) {
        this.ignoresEmptyProfiles = ignoresEmptyProfiles;
    }

    public boolean isUpdatesTrainingPath() {
        return updatesTrainingPath;
    }

    public void setUpdatesTrainingPath(boolean updatesTrainingPath) {
        this.updatesTrainingPath = updatesTrainingPath;
    }

    public String getProfilingResult() {
        return profilingResult;
    }

    public void setProfilingResult(String profilingResult) {
        this.profilingResult = profilingResult;
    }

    public RealmList<RealmSequenceWordsPickerLevel> getLevels() {
        return levels;
    }

    public void setLevels(RealmList<RealmSequenceWordsPickerLevel> levels) {
        this.levels = levels;
    }

    public RealmList<RealmTrainingGameResult> getResults() {
        return results;
    }

    /**
     * Replacing the list leaves userScore, totalPoints, succeeded and sessionsCount untouched.
     */
    public void setResults(RealmList<RealmTrainingGameResult> results) {
        this.results = results;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getScoreIncreasedCaption() {
        return scoreIncreasedCaption;
    }

    public void setScoreIncreasedCaption(String scoreIncreasedCaption) {
        this.scoreIncreasedCaption = scoreIncreasedCaption;
    }

    public String getScoreDecreasedCaption() {
        return scoreDecreasedCaption;
    }

    public void setScoreDecreasedCaption(String scoreDecreasedCaption) {
        this.scoreDecreasedCaption = scoreDecreasedCaption;
    }

    public String getScoreUnchangedCaption() {
        return scoreUnchangedCaption;
    }

    public void setScoreUnchangedCaption(String scoreUnchangedCaption) {
        this.scoreUnchangedCaption = scoreUnchangedCaption;
    }

    public RealmList<RealmSequenceWordsPoolCategory> getWordsPoolCategories() {
        return wordsPoolCategories;
    }

    /**
     * Like the other list setters, keeps whatever list is passed, including null.
     */
    public void setWordsPoolCategories(RealmList<RealmSequenceWordsPoolCategory> wordsPoolCategories) {
        this.wordsPoolCategories = wordsPoolCategories;
    }
}
