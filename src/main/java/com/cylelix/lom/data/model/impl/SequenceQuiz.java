/*
 * Quiz sequence model that fills in default artwork, forces a single card, and picks which
 * question to show next. Every question query is scoped by the training, coaching and sequence
 * uids, so questions of other sequences are never mixed in. Questions are served either in
 * position order through questionAfter or at random, favouring the least-presented and
 * not-yet-right-answered ones; this depends on each question's presentedCount and rightAnswered
 * fields. configureQuestions syncs the stored questions with a configuration list by creating,
 * updating and deleting them, and resets every question's counters.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.data.model.definition.AbstractSequenceQuiz;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.DrawMethodType;
import com.cylelix.lom.data.types.QuizModeType;
import com.cylelix.lom.utils.RealmQueryUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SequenceQuiz extends AbstractSequenceQuiz {

    /**
     * Also caps how far the searched presented count climbs: starting at the current minimum m,
     * the retry loop tests counts m through m + 19.
     */
    private static final int MAX_TRY = 20; // max try to return a question which respect conditions

    public SequenceQuiz(RealmSequence relatedSequence) {
        super(relatedSequence);
    }

    // region AbstractSequenceQuiz
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> elements, Realm realm) {
        super.didConfigureWithMap(elements, realm);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * Runs after the parent's defaults and fills only image paths that are still empty, so paths
     * set by configuration are kept.
     */
    @Override
    public void configureDefaultAssets() {
        super.configureDefaultAssets();
        if (TextUtils.isEmpty(getBackgroundImage())) {
            setBackgroundImage("ui/gameQuiz/background.jpg");
        }
        if (TextUtils.isEmpty(getTargetImage())) {
            setTargetImage("ui/gameQuiz/planet_dest.png");
        }
        if (TextUtils.isEmpty(getCursorImage())) {
            setCursorImage("ui/gameQuiz/quiz_rocket.png");
        }
        if (TextUtils.isEmpty(getOpponentCursorImage())) {
            setOpponentCursorImage("ui/gameQuiz/quiz_opponent_rocket.png");
        }
    }

    /**
     * Rewrites an image path only when it equals the exact old default path, moving it to the
     * matching new one; any custom path is left as it is.
     */
    @Override
    public void migrateDefaultAssets() {
        super.migrateDefaultAssets();

        if ("ui/quiz/background.png".equals(getBackgroundImage())) {
            setBackgroundImage("ui/gameQuiz/background.jpg");
        }
        if ("ui/quiz/planet_dest.png".equals(getTargetImage())) {
            setTargetImage("ui/gameQuiz/planet_dest.png");
        }
        if ("ui/quiz/quiz_opponent_rocket.png".equals(getOpponentCursorImage())) {
            setOpponentCursorImage("ui/gameQuiz/quiz_opponent_rocket.png");
        }
        if ("ui/quiz/quiz_rocket.png".equals(getCursorImage())) {
            setCursorImage("ui/gameQuiz/quiz_rocket.png");
        }
    }

    /**
     * The card count is set after the parent finishes, so this value of 1 wins over whatever the
     * parent stored.
     */
    @Override
    public void finalizeConfiguration(Realm realm) {
        super.finalizeConfiguration(realm);

        // force cards count to 1
        setCardsCount(1);
    }

    @Override
    public boolean isSessionsCountLimitEnabled() {
        return false;
    }

    /**
     * Clears the parent's state, then sets every question back to zero presentations and not right
     * answered.
     */
    @Override
    public void reset() {
        super.reset();

        for (SequenceQuizQuestion question: getQuestions()) {
            question.reset();
        }
    }

    // endregion

    public DrawMethodType drawMethodType() {
        return DrawMethodType.forValue(getDrawMethod());
    }

    public QuizModeType quizModeType() {
        return QuizModeType.fromString(getQuizMode());
    }

    /**
     * Duel mode always requires an authenticated user; other modes defer to the parent rule.
     */
    @Override
    public boolean userMustBeAuthenticated() {
        if (QuizModeType.DUEL == quizModeType()) {
            return true;
        }
        return super.userMustBeAuthenticated();
    }


    // region Questions

    public SequenceQuizQuestion questionAfter(SequenceQuizQuestion previousQuestion) {

        // Returns the next question in position order, or null when no later question exists.
        RealmQuery<RealmSequenceQuizQuestion> minWhere = RealmManager.sharedInstance()
                .getDefaultRealm()
                .where(RealmSequenceQuizQuestion.class)
                .equalTo("sequence.coaching.training.uid", getTraining().getUid())
                .equalTo("sequence.coaching.uid", getCoaching().getUid())
                .equalTo("sequence.uid", getUid());

        // With no previous question, the quiz starts at the question whose position equals the
        // smallest position in the sequence; otherwise any later position qualifies and the
        // ascending sort picks the nearest one. For example, previous position 3 with positions 1,
        // 3, 5, 8 yields 5.
        if (previousQuestion == null) {
            minWhere.equalTo("position", minimumPresentedQuestionCount());
        } else {
            minWhere.greaterThan("position", previousQuestion.getPosition());
        }

        RealmResults<RealmSequenceQuizQuestion> availableQuestions = minWhere.sort("position", Sort.ASCENDING).findAll();

        if(availableQuestions.isEmpty()) {
            return null;
        }

        return (SequenceQuizQuestion) EntitiesFactory.entityForRealmObject(availableQuestions.first());
    }

    /**
     * Returns the smallest position among this sequence's questions; questionAfter uses it as the
     * starting position.
     */
    private int minimumPresentedQuestionCount() {
        return RealmManager.sharedInstance()
                .getDefaultRealm()
                .where(SequenceQuizQuestion.REALM_CLASS)
                .equalTo("sequence.coaching.training.uid", getTraining().getUid())
                .equalTo("sequence.coaching.uid", getCoaching().getUid())
                .equalTo("sequence.uid", getUid())
                .min("position")
                .intValue();
    }

    /**
     * Tries the search that excludes forbidden questions first. If every retry fails, it falls
     * back to a random pick among questions at the minimum presented count, ignoring the forbidden
     * list, so a question is returned whenever the sequence has any.
     */
    public SequenceQuizQuestion randomQuestion(List<SequenceQuizQuestion> forbiddenQuestion) {
        int minPresentedCount = currentMinimumPresentationCount();
        SequenceQuizQuestion randomQuestion = randomQuestion(forbiddenQuestion, minPresentedCount);

        if (randomQuestion == null) {
            // Si aucune question ne respecte les conditions, on cherche parmi toutes les questions les moins présentées, sans exclusion
            randomQuestion = randomQuestionWithCondition(RealmManager.sharedInstance()
                    .getDefaultRealm()
                    .where(SequenceQuizQuestion.REALM_CLASS)
                    .equalTo("sequence.coaching.training.uid", getTraining().getUid())
                    .equalTo("sequence.coaching.uid", getCoaching().getUid())
                    .equalTo("sequence.uid", getUid())
                    .equalTo("presentedCount", minPresentedCount));
        }

        return randomQuestion;
    }

    /**
     * Searches presentedCount levels upward from presentationCount, skipping forbidden uids, and
     * stops at the first level that yields a question. Example: the minimum is 0, the only count-0
     * question is forbidden, and count-1 questions are free; try 1 finds nothing, try 2 picks
     * among the count-1 questions. Returns null after MAX_TRY empty levels.
     */
    private SequenceQuizQuestion randomQuestion(List<SequenceQuizQuestion> forbiddenQuestion, int presentationCount) {
        SequenceQuizQuestion randomQuestion = null;

        List<String> forbiddenIds = new ArrayList<>();
        for (SequenceQuizQuestion question : forbiddenQuestion) {
            forbiddenIds.add(question.getUid());
        }

        for (int i = 0; randomQuestion == null && i < MAX_TRY; ++i) {
            randomQuestion = randomQuestionWithCondition(RealmQueryUtils.notIn("uid", forbiddenIds, RealmManager.sharedInstance()
                    .getDefaultRealm()
                    .where(SequenceQuizQuestion.REALM_CLASS)
                    .equalTo("sequence.coaching.training.uid", getTraining().getUid())
                    .equalTo("sequence.coaching.uid", getCoaching().getUid())
                    .equalTo("sequence.uid", getUid()))
                    .equalTo("presentedCount", presentationCount));

            presentationCount++;
        }

        return randomQuestion;
    }

    /**
     * Picks one question from the query's matches, or returns null when the query is null or
     * matches nothing.
     */
    private SequenceQuizQuestion randomQuestionWithCondition(RealmQuery<RealmSequenceQuizQuestion> conditionalQuery) {

        if (conditionalQuery == null) {
            return null;
        }

        RealmResults<RealmSequenceQuizQuestion> availableQuestions = conditionalQuery
                .sort("presentedCount", Sort.ASCENDING, "rightAnswered", Sort.ASCENDING)
                .findAll();

        if (availableQuestions.isEmpty()) {
            return null;
        }

        List<SequenceQuizQuestion> questions = EntitiesFactory.entitiesForRealmObjects(availableQuestions);
        // Shuffling before the sort randomises the order among equal questions, because
        // Collections.sort is stable and keeps that shuffled order for ties.
        Collections.shuffle(questions);
        // on trie pour avoir en premier les questions non réussies
        Collections.sort(questions, new Comparator<SequenceQuizQuestion>() {
            @Override
            public int compare(SequenceQuizQuestion lhs, SequenceQuizQuestion rhs) {
                // Orders by presented count ascending, then puts not-yet-right-answered questions
                // before answered ones; equal pairs return 0, so the shuffle decides between them.
                if (lhs.getPresentedCount() > rhs.getPresentedCount()) {
                    return 1;
                } else if (lhs.getPresentedCount() < rhs.getPresentedCount()) {
                    return -1;
                } else if (lhs.isRightAnswered() && !rhs.isRightAnswered()) {
                    return 1;
                } else if (!lhs.isRightAnswered() && rhs.isRightAnswered()) {
                    return -1;
                }
                return 0;
            }
        });

        // The list is non-empty here, so this is a random choice among the least-presented,
        // not-yet-right-answered matches.
        return questions.get(0);
    }

    /**
     * Smallest presentedCount among this sequence's questions; Realm's min yields null when there
     * are no questions, which is mapped to 0.
     */
    private int currentMinimumPresentationCount() {
        Number minCount = RealmManager.sharedInstance()
                .getDefaultRealm()
                .where(SequenceQuizQuestion.REALM_CLASS)
                .equalTo("sequence.coaching.training.uid", getTraining().getUid())
                .equalTo("sequence.coaching.uid", getCoaching().getUid())
                .equalTo("sequence.uid", getUid())
                .min("presentedCount");

        return minCount == null ? 0 : minCount.intValue();
    }
    // endregion

    // region Configuration

    public void configureQuestions(List<? extends Map> configuration, Realm realm) {
        // Configuration entries are looked up by this map's keys, which are matched against stored
        // question uids below.
        Map<String, Map> questionsMap = CollectionUtils.listToMapUsingKey("id", configuration);

        // Uses the passed realm for loading, inserting and deleting, so all changes go through one
        // Realm instance.
        List<SequenceQuizQuestion> existingQuestions = EntitiesFactory.entitiesForRealmObjects(realm.where(SequenceQuizQuestion.REALM_CLASS)
                .equalTo("sequence.uid", getUid())
                .equalTo("sequence.coaching.uid", getCoaching().getUid())
                .equalTo("sequence.coaching.training.uid", getTraining().getUid())
                .findAll());

        // création d'un dictionnaire afin d'avoir accès facilement
        Map<String, SequenceQuizQuestion> existingQuestionsByUid = new HashMap<>();
        for (SequenceQuizQuestion existingQuestion : existingQuestions) {
            existingQuestionsByUid.put(existingQuestion.getUid(), existingQuestion);
        }

        // A stored question is reused and reconfigured; a key with no stored question gets a new
        // entity attached to this sequence before it is configured.
        for (String questionUid : questionsMap.keySet()) {
            SequenceQuizQuestion question = existingQuestionsByUid.get(questionUid);

            if (question == null) {
                question = (SequenceQuizQuestion) EntitiesFactory.insertNewEntity("SequenceQuizQuestion", realm);
                question.setSequence(this);
            }

            question.configureWithMap(questionsMap.get(questionUid), realm);

            // Removing the matched uid leaves in the map only the questions absent from the
            // configuration, which the last loop deletes.
            existingQuestionsByUid.remove(questionUid);

            // Sets presentedCount and rightAnswered back to their start values for every stored
            // question of the sequence, so selection restarts from a uniform state.
            resetQuestionPresentationCount(realm);
        }

        // Les questions qui n'existent pas dans le fichier de config sont supprimées
        for (SequenceQuizQuestion question: existingQuestionsByUid.values()) {
            question.delete();
        }
    }
    // endregion

    private void resetQuestionPresentationCount(Realm realm) {
        // Queries the passed realm, the same one configureQuestions inserts into, so questions
        // created there are covered.
        List<SequenceQuizQuestion> questions = EntitiesFactory.entitiesForRealmObjects(realm.where(SequenceQuizQuestion.REALM_CLASS)
                .equalTo("sequence.coaching.training.uid", getTraining().getUid())
                .equalTo("sequence.coaching.uid", getCoaching().getUid())
                .equalTo("sequence.uid", getUid())
                .findAll());

        for(SequenceQuizQuestion question: questions) {
            question.reset();
        }
    }

}
