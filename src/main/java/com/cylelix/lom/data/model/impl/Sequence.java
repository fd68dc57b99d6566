/*
 * Wraps a stored sequence record as a model entity and keeps its progress state: cards viewed,
 * sessions, points, time spent, score, completion and the previous result. Card views roll up into
 * completion, which triggers analytics, a training agenda refresh and a completion event, and
 * every view notifies the owning coaching. Points and time are added both here and to the
 * training, which is reached through the coaching. Server progress is merged by
 * updateWithProgressData, which never lowers points, time or score. Static helpers query Realm for
 * sequences by training, uid list, update status or random-activity eligibility.
 */
package com.cylelix.lom.data.model.impl;

import android.text.SpannableString;
import android.text.TextUtils;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.dataUpdate.UpdateStatus;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.definition.AbstractSequence;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.CardType;
import com.cylelix.lom.data.types.CoachingType;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.events.model.SequenceCompletedEvent;
import com.cylelix.lom.utils.RealmQueryUtils;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Sequence extends AbstractSequence {

    private static final String PROGRESS_KEY =                      "progress";
    private static final String TITLE_SEQUENCE_TRANSITION_MARKUP =  "title-sequence-transition";
    private static final String TITLE_TRANSITION_MARKUP =           "title-sequence";

    /**
     * Only the "type" entry of data is read, to pick the concrete entity name; nothing else in
     * data is applied, so the returned entity still has to be configured.
     */
    public static Sequence insertNewSequence(Map<String,Object> data, Realm realm) {
        SequenceType type = SequenceType.fromString((String) data.get("type"));
        String entityName = type.getEntityName();

        return (Sequence) EntitiesFactory.insertNewEntity(entityName, realm);
    }

    public Sequence(RealmSequence realmSequence) {
        super(realmSequence);
    }

    // region Configuration - RealmObject specialization
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> proxyData, Realm realm) {
        // Returns a shallow copy, so later configuration steps can change the map without altering
        // the caller's proxyData.
        return new HashMap<>(proxyData);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> data, Realm realm) {
        // The server gives the type as a string; it is stored as its integer value, and
        // sequenceType() turns it back into the enum. The two asset hooks run after the type is
        // set and are empty in this class.
        setType(SequenceType.fromString((String) data.get("type")).getIntValue());
        configureDefaultAssets();
        migrateDefaultAssets();
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> proxyData) {
        //nothing
    }

    public void finalizeConfiguration(Realm realm) {
        // Caches the size of the cards relation; incrementViewedCardsCount compares against this
        // cached value, so it must run after the cards are attached.
        setCardsCount(getCards().size());
    }
    // endregion

    // region Sequence specialization
    public boolean isSessionsCountLimitEnabled() {
        return true;
    }

    public void configureDefaultAssets() {
    }

    public void migrateDefaultAssets() {
    }

    public void incrementSessionsCount() {
        setSessionsCount(getSessionsCount() + 1);
    }

    /**
     * Completion is detected with ==, so it fires once, on the view that makes the count reach
     * cardsCount. Example: with 5 cards and 4 viewed, the call moves to 5, marks the sequence
     * completed, tracks it and posts the event; a further call moves to 6 and posts nothing. The
     * coaching is told about progress on every call, whether or not the sequence completed.
     */
    public void incrementViewedCardsCount() {
        setViewedCardsCount(getViewedCardsCount() + 1);
        if (getViewedCardsCount() == getCardsCount()) {
            setCompleted(true);
            EventsTrackingManager.sharedInstance().trackSequenceCompleted(this);
            // The training agenda is refreshed only when the sequence has a coaching.
            if (getCoaching() != null) {
                TrainingPathUtils.refreshTrainingAgendaByCompletingSequence(getCoaching().getTraining(), this);
            }
            EventBus.getDefault().post(new SequenceCompletedEvent());
        }

        if (getCoaching() != null) {
            getCoaching().sequenceProgressUpdated();
        }
    }

    /**
     * Re-checks each condition this sequence triggers, then lets the coaching check its own.
     */
    public void checkTriggeredUnlockConditions(Realm realm) {
        for (UnlockCondition unlockCondition : getTriggeredUnlockConditions()) {
            unlockCondition.checkUnlockCondition(realm);
        }

        if (getCoaching() != null) {
            getCoaching().checkTriggeredUnlockConditions(realm);
        }
    }

    /**
     * Adds points here and forwards the same amount to the training, so the training total grows
     * with each sequence's total.
     */
    public void incrementTotalPoints(long points) {
        setTotalPoints(getTotalPoints() + points);

        if (getTraining() != null) {
            getTraining().incrementTotalPoints(points);
        }
    }

    /**
     * Same roll-up as incrementTotalPoints, for time spent.
     */
    public void incrementOverallTimeSpent(double spentTime) {
        setOverallTimeSpent(getOverallTimeSpent() + spentTime);

        if (getTraining() != null) {
            getTraining().incrementOverallTimeSpent(spentTime);
        }
    }

    public List<UnlockCondition> getSortedUnlockConditions() {
        // Copied into a new list so sorting leaves the stored relation order untouched.
        List<UnlockCondition> unlockConditions = new ArrayList<>(getUnlockConditions().list());
        Collections.sort(unlockConditions, new Comparator<UnlockCondition>() {
            @Override
            public int compare(UnlockCondition lhs, UnlockCondition rhs) {
                // Arguments are swapped (rhs before lhs), so conditions come out in descending
                // type order.
                return SortUtils.compare(rhs.getType(), lhs.getType());
            }
        });
        return unlockConditions;
    }

    /**
     * Checks run in order and the first failing one returns false: no coaching, coaching not
     * accessible, sequence locked. The date and path rules apply only to micro-learning trainings
     * and never to toolbox coachings.
     */
    public Boolean isAccessible() {
        Coaching coaching = findCoaching();
        Training training = getTraining();

        if (coaching == null)
            return false;

        if (!coaching.isAccessible())
            return false;

        if (isLocked())
            return false;

        if (training != null && training.isMicroLearningEnabled()
                && coaching.coachingType() != CoachingType.TOOLBOX) {
            // Sandbox trainings, sequences without a step, and the first sequence of the first
            // coaching do not use the step date.
            if (training.isSandbox() || getStep() == null ||
                    (isFirstSequence() && coaching.isFirstCoaching())) {
                // The first sequence of the first coaching is exempt, so it opens even before the
                // training path is generated; the other cases in this branch wait for the path.
                if (!training.isTrainingPathGenerated() && !(isFirstSequence() && coaching.isFirstCoaching())) {
                    return false;
                }
            } else {
                Date currentDate = new Date();
                // The step date must be strictly before now. Example: a step dated yesterday is
                // accessible, while one dated tomorrow returns false.
                boolean isDateReached = getStep().getDate().before(currentDate);
                if (!isDateReached) {
                    return false;
                }
            }
        }

        return true;
    }

    public SequenceType sequenceType() {
        return SequenceType.fromInteger(getType());
    }

    public UpdateStatus updateStatus() {
        return UpdateStatus.updateStatusFromInteger(getStatus());
    }

    public SpannableString spannableSequenceIntoduction() {
        StyleManager styleManager = StyleManager.styleManagerForSequence(this);
        MarkupParser parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.intro.text", false, false, styleManager);
        return SpannableString.valueOf(parser.spannableString(getSequenceIntroduction()));
    }

    public SpannableString spannableSequenceCompletion() {
        StyleManager styleManager = StyleManager.styleManagerForSequence(this);
        MarkupParser parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.end.text", false, false, styleManager);
        return SpannableString.valueOf(parser.spannableString(getSequenceCompletion()));
    }

    /**
     * A session id exists only for live sequences and is the training's live session id; otherwise
     * null.
     */
    public String getSessionId() {
        if (isLiveEnabled()) {
            return getTraining().getLiveSessionId();
        }
        return null;
    }

    /**
     * Walks conditions in getSortedUnlockConditions order (highest type first) and returns the
     * first untriggered one; null when all are triggered or there are none.
     */
    public UnlockCondition getFirstBlockingUnlockCondition() {
        List<UnlockCondition> unlockConditions = getSortedUnlockConditions();
        for (UnlockCondition unlockCondition : unlockConditions) {
            if (!unlockCondition.isTriggered()) {
                return unlockCondition;
            }
        }

        return null;
    }

    /**
     * Progress is cleared first, then every exercise card of this sequence in the training is
     * flagged as to be done, using the realm passed in.
     */
    public void addedToTrainingPath(Realm realm) {
        reset();
        //Mark every exercise as to be done in the training
        List<CardExercise> cards = sequenceExercisesCards(realm);
        for (CardExercise cardExercise : cards) {
            cardExercise.setToBeDone(true);
        }
    }

    public void removedFromTrainingPath() {
        // Uses the default realm, unlike addedToTrainingPath, which takes one.
        List<CardExercise> cards = sequenceExercisesCards();
        for (CardExercise cardExercise : cards) {
            cardExercise.setToBeDone(false);
        }
    }

    /**
     * Clears the viewing state and the result state. sessionsCount, totalPoints, overallTimeSpent
     * and userScore are not touched.
     */
    public void reset() {
        for (Card card : getCards()) {
            card.reset();
        }
        setViewedCardsCount(0);
        setLastDisplayedCard(null);
        setCompleted(false);
        setSucceeded(false);
        setPreviousResult(null);
        // Only conditions this sequence triggers are force-reset.
        for (UnlockCondition unlockCondition : getTriggeredUnlockConditions()) {
            unlockCondition.forceReset();
        }
    }

    /**
     * Wraps the title in the title-sequence markup tag and puts a zero-size gap block before and
     * after it; the parser gets a null text configuration key and only the sequence style manager.
     */
    public List<BlockInterface> sequenceTitleBlocks() {
        StyleManager styleManager = StyleManager.styleManagerForSequence(this);
        MarkupParser parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, false, styleManager);
        List<BlockInterface> blocks = new ArrayList<>();
        blocks.add(BlockElement.gapBlockElement(0));
        String sequenceTitle = getTitle();
        blocks.add(BlockElement.textBlockElement(String.format("<%1$s>%2$s</>", TITLE_TRANSITION_MARKUP, sequenceTitle), parser));
        blocks.add(BlockElement.gapBlockElement(0));
        return blocks;
    }

    /**
     * Same layout as sequenceTitleBlocks, but with the transition markup tag.
     */
    public List<BlockInterface> sequenceTransitionTitleBlocks() {
        StyleManager styleManager = StyleManager.styleManagerForSequence(this);
        MarkupParser parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, false, styleManager);
        List<BlockInterface> blocks = new ArrayList<>();
        blocks.add(BlockElement.gapBlockElement(0));
        String sequenceTitle = getTitle();
        blocks.add(BlockElement.textBlockElement(String.format("<%1$s>%2$s</>", TITLE_SEQUENCE_TRANSITION_MARKUP, sequenceTitle), parser));
        blocks.add(BlockElement.gapBlockElement(0));
        return blocks;
    }

    /**
     * True when every condition is triggered, which includes a sequence with no conditions.
     */
    public boolean canBeUnlocked() {
        for (UnlockCondition unlockCondition : getUnlockConditions()) {
            if (!unlockCondition.isTriggered()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Scans conditions in relation order, not the sorted order used by
     * getFirstBlockingUnlockCondition, and returns the reason of the first untriggered one; null
     * when none blocks.
     */
    public Exception lockReason() {
        for (UnlockCondition unlockCondition : getUnlockConditions()) {
            if (!unlockCondition.isTriggered()) {
                return unlockCondition.lockReason();
            }
        }

        return null;
    }

    /**
     * Makes the viewed count and the cards' displayed flags agree with the completed flag: all
     * cards when completed, none otherwise.
     */
    public void refreshProgressPostUpdate() {
        if (isCompleted()) {
            setViewedCardsCount(getCardsCount());

            for (Card card : getCards()) {
                card.setDisplayed(true);
            }
        }
        else {
            for (Card card : getCards()) {
                card.setDisplayed(false);
            }
            setViewedCardsCount(0);
        }
    }

    /**
     * Replaces the card set. Every existing card is deleted first. A null or empty list leaves the
     * sequence with a count of 0; otherwise each card is linked to this sequence before it is
     * configured, and the count is recomputed from the relation.
     */
    public void updateSequenceCards(List<? extends Map> cards, Realm realm) {
        //first remove all cards
        for (Card card : getCards()) {
            card.delete();
        }

        if (CollectionUtils.isEmpty(cards)) {
            setCardsCount(0);
        }
        else {
            for (Map cardData : cards) {
                Card card = Card.insertNewCard(cardData, realm);
                card.setSequence(this);
                card.configureWithMap(cardData, realm);
            }
            setCardsCount(getCards().size());
        }
    }

    /**
     * The previous result is merged first. Only a progress value of exactly 100 marks the sequence
     * completed; a lower value never clears an existing completion.
     */
    public void updateWithProgressData(Map<String, Object> progressData) {

        refreshPreviousData(progressData);


        double value = ValuesUtils.doubleFromObject(progressData.get(PROGRESS_KEY));
        if (value == 100) {
            for (Card card :  getCards()) {
                card.setDisplayed(true);
            }
            setCompleted(true);
            setViewedCardsCount(getCardsCount());
        }
        //totalPoints and score should never decrease
        setTotalPoints(Math.max(getTotalPoints(), ValuesUtils.longFromObject(progressData.get("totalPoints"))));
        setOverallTimeSpent(Math.max(getOverallTimeSpent(), ValuesUtils.doubleFromObject(progressData.get("totalTime"))));
        setUserScore(Math.max(getUserScore(), ValuesUtils.doubleFromObject(progressData.get("score"))));
        // Unlike the three fields above, the session count takes the server value as is, so it can
        // go down.
        setSessionsCount(ValuesUtils.integerFromObject(progressData.get("sessionsCount")));

        // Success is kept only for a completed sequence; otherwise it is forced to false.
        if (isCompleted()) {
            setSucceeded(ValuesUtils.booleanFromObject(progressData.get("success")));
        } else {
            setSucceeded(false);
        }
    }

    /**
     * The training is always reached through the coaching.
     */
    public Training getTraining() {
        return getCoaching().getTraining();
    }

    public boolean isFirstSession() {
        return getSessionsCount() == 0;
    }

    /**
     * Falls back to the app's current language when there is no training.
     */
    public String getTrainingLanguage() {
        if (getTraining() == null) {
            return LocalizationManager.sharedInstance().getCurrentLanguageCode();
        }

        return getTraining().getCurrentLanguageCode();
    }

    public List<Card> sortedCards() {
        List<Card> cards = getCards().list();
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card card1, Card card2) {
                // Orders by position, compared through SortUtils.
                return SortUtils.compare(card1.getPosition(), card2.getPosition());
            }
        });
        return cards;
    }

    public Coaching findCoaching() {
        return getCoaching();
    }
    // endregion

    // region Live session
    public boolean userMustBeAuthenticated() {
        return isLiveEnabled();
    }

    /**
     * Builds a path of the form device/training/<training uid>/<sequence uid>/report/<type
     * value>/<current learner uid>.
     */
    public String activityResultServerPath() {
        return String.format(Locale.getDefault(),
                "device/training/%1$s/%2$s/report/%3$s/%4$s",
                getTraining().getUid(), getUid(), sequenceType().getValue(), Learner.currentLearner().getUid()
        );
    }
    // endregion

    // region Tracking
    public String getTrackingID() {
        // Example: sequence uid s1 in training t1 gives "sequence#s1#training#t1".
        return "sequence#" + getUid() + "#training#" + getTraining().getUid();
    }
    // endregion

    // region Queries
    public static List<Sequence> sequencesWithUpdateStatusNotDefaultForTraining(Realm realm, Training training) {
        // Finds the sequences of this training, matched through their coaching, whose status is
        // anything other than Default.
        RealmResults<RealmSequence> sequences = realm.where(REALM_CLASS)
                .notEqualTo("status", UpdateStatus.Default.getIntValue())
                .equalTo("coaching.training.uid", training.getUid())
                .findAll();

        return EntitiesFactory.entitiesForRealmObjects(sequences);
    }

    public static List<Sequence> sequencesWithUIDsForTraining(Realm realm, List<String> sequencesUids, Training training) {
        // Keeps the sequences whose uid is in the list and whose coaching belongs to the training.
        RealmQuery<RealmSequence> sequenceRealmQuery = RealmQueryUtils.in("uid", sequencesUids, realm.where(REALM_CLASS));
        sequenceRealmQuery.equalTo("coaching.training.uid", training.getUid());

        RealmResults<RealmSequence> sequences = sequenceRealmQuery.findAll();
        return EntitiesFactory.entitiesForRealmObjects(sequences);
    }

    public List<CardExercise> sequenceExercisesCards() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        return sequenceExercisesCards(realm);
    }

    /**
     * Finds the exercise-type cards of this sequence. The training filter goes through the
     * coaching, except for toolbox sequences without a coaching, which are matched through their
     * toolbox category's training.
     */
    public List<CardExercise> sequenceExercisesCards(Realm realm) {
        RealmQuery cardExerciseRealmQuery = realm.where(CardExercise.REALM_CLASS)
                .equalTo("sequence.uid", getUid())
                .equalTo("type", CardType.EXERCISE.getIntValue());

        if (getType() == SequenceType.TOOLBOX.getIntValue()) {
            if (getCoaching() != null) {
                cardExerciseRealmQuery.equalTo("sequence.coaching.training.uid", getTraining().getUid());
            } else {
                cardExerciseRealmQuery.equalTo("sequence.toolboxCategory.training.uid", getTraining().getUid());
            }
        }
        else {
            cardExerciseRealmQuery.equalTo("sequence.coaching.training.uid", getTraining().getUid());
        }

        RealmResults cardExercises = cardExerciseRealmQuery.findAll();
        return EntitiesFactory.entitiesForRealmObjects(cardExercises);
    }

    /**
     * Picks one eligible, accessible activity. Candidates are shuffled, the first third (rounded
     * up, at least one) is kept, and the first of those after sorting wins. Example: 7 accessible
     * sequences give ceil(7/3) = 3 candidates.
     */
    public static Sequence findRandomActivity(Realm realm) {
        List<Sequence> sequences = validRandomActivities(realm);
        if (sequences.isEmpty()) {
            return null;
        }

        //filter unaccessible sequences
        for (int i=sequences.size()-1; i>=0; i--) {
            Sequence sequence = sequences.get(i);
            if (!sequence.isAccessible()) {
                sequences.remove(i);
            }
        }

        if (sequences.isEmpty()) {
            return null;
        }

        Collections.shuffle(sequences);
        // The sublist is a view over sequences, so the sort below reorders those entries of the
        // shuffled list.
        List<Sequence> subSequences = sequences.subList(0, (int)Math.max(Math.ceil((double)sequences.size()/3), 1));
        if (subSequences.isEmpty()) {
            return null;
        }

        // Orders by session count, then by the completed flag, then by the succeeded flag, each
        // through SortUtils.
        Collections.sort(subSequences, new Comparator<Sequence>() {
            @Override
            public int compare(Sequence lhs, Sequence rhs) {
                int ret;
                ret = SortUtils.compare(lhs.getSessionsCount(), rhs.getSessionsCount());
                if (ret == 0) {
                    ret = SortUtils.compare(lhs.isCompleted(), rhs.isCompleted());
                    if (ret == 0) {
                        ret = SortUtils.compare(lhs.isSucceeded(), rhs.isSucceeded());
                    }
                }
                return ret;
            }
        });

        return subSequences.get(0);
    }

    /**
     * Counts candidates before the accessibility filter of findRandomActivity, so this number can
     * be larger than the set that method chooses from.
     */
    public static int availableRandomActivitiesCount(Realm realm) {
        List<Sequence> sequences = validRandomActivities(realm);
        return sequences.size();
    }

    /**
     * Eligible activities are sequences in accessible trainings with no pending update, with
     * neither the sequence nor its coaching locked, not live, of a scored activity type, and
     * played at least once.
     */
    public static List<Sequence> validRandomActivities(Realm realm) {
        RealmQuery<RealmSequence> sequenceRealmQuery = realm.where(REALM_CLASS);
        sequenceRealmQuery.equalTo("coaching.training.accessible", true);
        sequenceRealmQuery.equalTo("coaching.training.updateAvailable", false);
        sequenceRealmQuery.equalTo("locked", false);
        sequenceRealmQuery.equalTo("coaching.locked", false);
        sequenceRealmQuery.equalTo("liveEnabled", false);
        sequenceRealmQuery = RealmQueryUtils.inInt("type", SequenceType.scoredActivityTypes(), sequenceRealmQuery);
        sequenceRealmQuery.greaterThanOrEqualTo("sessionsCount", 1);

        RealmResults<RealmSequence> result = sequenceRealmQuery.findAll();
        return EntitiesFactory.entitiesForRealmObjects(result);
    }

    /**
     * Same lookup, run on the default realm.
     */
    public static Sequence sequenceForTraining(String sequenceUid, String trainingUid) {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        return sequenceForTraining(sequenceUid, trainingUid, realm);
    }

    /**
     * Toolbox sequences are matched through their toolbox category's training and all others
     * through their coaching's training; returns null when no sequence matches.
     */
    public static Sequence sequenceForTraining(String sequenceUid, String trainingUid, Realm realm) {
        RealmObject sequence = realm.where(RealmSequence.class)
                .equalTo("uid", sequenceUid)
                .beginGroup()
                    .beginGroup()
                        .equalTo("type", SequenceType.TOOLBOX.getIntValue())
                        .equalTo("toolboxCategory.training.uid", trainingUid)
                    .endGroup()
                    .or()
                    .beginGroup()
                        .notEqualTo("type", SequenceType.TOOLBOX.getIntValue())
                        .equalTo("coaching.training.uid", trainingUid)
                    .endGroup()
                .endGroup()
        .findFirst();
        if (sequence == null) {
            return null;
        }
        return (Sequence) EntitiesFactory.entityForRealmObject(sequence);
    }

    public static List<Sequence> sequencesForTraining(List<String> sequenceUids, Training training, Realm realm) {
        // A null training or a null or empty uid list gives an empty list without querying.
        if (training == null || CollectionUtils.isEmpty(sequenceUids)) {
            return new ArrayList<>(0);
        }

        RealmQuery<RealmSequence> query = realm.where(REALM_CLASS)
                .equalTo("coaching.training.uid", training.getUid())
                .beginGroup();
        // Builds uid = a OR uid = b ..., putting or() only between terms so the group stays well
        // formed.
        for (int i=0; i<sequenceUids.size(); i++) {
            if (i>0) {
                query.or();
            }
            query.equalTo("uid", sequenceUids.get(i));
        }
        query.endGroup();

        // This group is combined with AND with the coaching training filter and the uid group
        // above.
        query.beginGroup()
                .beginGroup()
                    .equalTo("type", SequenceType.TOOLBOX.getIntValue())
                    .equalTo("toolboxCategory.training.uid", training.getUid())
                .endGroup()
                .or()
                .beginGroup()
                    .notEqualTo("type", SequenceType.TOOLBOX.getIntValue())
                    .equalTo("coaching.training.uid", training.getUid())
                .endGroup()
                .endGroup();
        return EntitiesFactory.entitiesForRealmObjects(query.findAll());
    }
    // endregion

    // region helpers
    private void refreshPreviousData(Map<String, Object> progressData) {
        Map<String, Object> previousResultData = (Map<String, Object>) progressData.get("previousResult");
        if (previousResultData == null) {
            return;
        }

        String type = ValuesUtils.stringFromObject(previousResultData.get("type"));
        if (TextUtils.isEmpty(type) || SequenceType.fromString(type) != sequenceType()) {
            return;
        }

        double timestamp = ValuesUtils.doubleFromObject(previousResultData.get("timestamp"));
        ArchivableMap archivableMap = (ArchivableMap) getPreviousResult();

        if (archivableMap == null) {
            archivableMap = new ArchivableMap(previousResultData);
            setPreviousResult(archivableMap);
        }
        else if (timestamp > ValuesUtils.doubleFromObject(archivableMap.get("timestamp"))) {
            archivableMap = new ArchivableMap(previousResultData);
            setPreviousResult(archivableMap);
        }
    }
    // endregion
}
