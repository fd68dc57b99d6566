/*
 * Quiz question model holding up to four answers built from the configuration keys answer1 to
 * answer4. Configuration runs in two steps: willConfigureWithMap clears the right answer and
 * deletes the old answers; then didConfigureWithMap creates an answer for each non-empty caption,
 * marks the first one created as right, and stores positions in AnswersQuizSorting's order. reset
 * and incrementPresentedCount maintain the counters that the quiz uses to choose questions. Static
 * helpers fetch questions scoped by sequence, coaching and training.
 */
package com.cylelix.lom.data.model.impl;

import android.text.SpannableString;
import android.text.TextUtils;

import com.cylelix.framework.utils.DataUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.definition.AbstractSequenceQuizQuestion;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.RealmQueryUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.databaseGeneration.AnswersQuizSorting;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SequenceQuizQuestion extends AbstractSequenceQuizQuestion {

    /**
     * Keys are read from the configuration map in this order, and answer uids end with them.
     */
    private static final String ANSWER1_KEY = "answer1";
    private static final String ANSWER2_KEY = "answer2";
    private static final String ANSWER3_KEY = "answer3";
    private static final String ANSWER4_KEY = "answer4";

    public SequenceQuizQuestion(RealmSequenceQuizQuestion relatedRealmObject) {
        super(relatedRealmObject);
    }

    // region AbstractSequenceQuizQuestion
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        Map<String, Object> newMap = new HashMap<>(map);

        // suppression des anciennes réponses
        setRightAnswer(null);
        // Old answers are deleted and the right answer is cleared before new answers are inserted,
        // so insertAnswer sees no right answer and picks the first new one.
        for (SequenceQuizAnswer answer : getAnswers()) {
            answer.delete();
        }

        return newMap;
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

        // Answers are created in key order, then reordered by AnswersQuizSorting for the
        // training's current language, and position stores that index. For example, the sorted
        // order answer3, answer1, answer2 gives them positions 0, 1 and 2.
        List<SequenceQuizAnswer> answers = AnswersQuizSorting.sortedAnswersQuiz(extractAnswersData(map, realm), getSequence().getTraining().getCurrentLanguageCode());
        for (int i = 0; i < answers.size(); i++) {
            SequenceQuizAnswer answer = answers.get(i);
            answer.setPosition(i);
        }
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion

    public void reset() {
        // Restores the counters used by question selection: never presented and not right
        // answered.
        setRightAnswered(false);
        setPresentedCount(0);
    }

    public boolean isCorrectAnswer(SequenceQuizAnswer answer) {
        // Compares by uid, so any entity instance of the right answer matches.
        return answer.getUid().equals(getRightAnswer().getUid());
    }

    public void incrementPresentedCount() {
        setPresentedCount(getPresentedCount() + 1);
    }

    private List<SequenceQuizAnswer> extractAnswersData(Map<String, Object> map, Realm realm) {
        List<SequenceQuizAnswer> answers = new ArrayList<>();

        // Each key is tried in turn; keys with empty or missing captions are skipped, so a
        // question can end up with fewer than four answers.
        String[] keys = new String[]{ANSWER1_KEY, ANSWER2_KEY, ANSWER3_KEY, ANSWER4_KEY};
        for (String key : keys) {
            insertAnswer(key, map, realm, answers);
        }

        return answers;
    }

    private void insertAnswer(String key, Map<String, Object> map, Realm realm, List<SequenceQuizAnswer> answers) {
        // The caption goes through DataUtils.cleanedString before the emptiness check, so a value
        // that cleans to empty creates no answer.
        String caption = DataUtils.cleanedString(ValuesUtils.stringFromObject(map.get(key)));
        if (!TextUtils.isEmpty(caption)) {
            SequenceQuizAnswer answer = (SequenceQuizAnswer) EntitiesFactory.insertNewEntity("SequenceQuizAnswer", realm);
            // The uid is the question uid plus the key; for example, question "q7" with key
            // answer2 gives "q7-answer2", the same on every reconfiguration.
            answer.setUid(getUid() + "-" + key);
            answer.setCaption(caption);
            answer.setQuestion(this);

            // Only the first non-empty caption becomes the right answer, because the right answer
            // was cleared beforehand; for example, an empty answer1 makes answer2 the right one.
            if (getRightAnswer() == null) {
                setRightAnswer(answer);
            }

            answers.add(answer);
        }
    }

    public SpannableString spannableQuestion() {
        StyleManager styleManager = StyleManager.styleManagerForSequence(getSequence());
        return SpannableString.valueOf(ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.quizGame.question.text", false, true, styleManager).spannableString(getQuestion()));
    }

    public SpannableString spannableComment() {
        StyleManager styleManager = StyleManager.styleManagerForSequence(getSequence());
        // The comment is styled with the same question text configuration key as
        // spannableQuestion.
        return SpannableString.valueOf(ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.quizGame.question.text", false, true, styleManager).spannableString(getComment()));
    }

    public List<SequenceQuizAnswer> sortedAnswers(Realm realm) {
        // Returns this question's answers in stored position order, matched through the full
        // question, sequence, coaching and training path.
        return EntitiesFactory.entitiesForRealmObjects(realm
                .where(SequenceQuizAnswer.REALM_CLASS)
                .equalTo("question.uid", getUid())
                .equalTo("question.sequence.uid", getSequence().getUid())
                .equalTo("question.sequence.coaching.uid", getSequence().getCoaching().getUid())
                .equalTo("question.sequence.coaching.training.uid", getSequence().getTraining().getUid())
                .sort("position", Sort.ASCENDING)
                .findAll());
    }

    public static SequenceQuizQuestion questionFromSequence(Sequence sequence, String questionUid) {

        RealmSequenceQuizQuestion realmQuestion = RealmManager.sharedInstance()
                .getDefaultRealm()
                .where(RealmSequenceQuizQuestion.class)
                .equalTo("uid", questionUid)
                .equalTo("sequence.uid", sequence.getUid())
                .equalTo("sequence.coaching.uid", sequence.getCoaching().getUid())
                .equalTo("sequence.coaching.training.uid", sequence.getTraining().getUid())
                .findFirst();

        return (SequenceQuizQuestion) EntitiesFactory.entityForRealmObject(realmQuestion);
    }

    public static List<SequenceQuizQuestion> questionsFromSequence(Realm realm, Sequence sequence, List<String> questionsUid) {
        // Fetches the questions whose uid is in questionsUid, limited to the given sequence's
        // scope; uids from other sequences are not matched.
        return EntitiesFactory.entitiesForRealmObjects(RealmQueryUtils.in("uid", questionsUid, realm
                .where(SequenceQuizQuestion.REALM_CLASS)
                .equalTo("sequence.uid", sequence.getUid())
                .equalTo("sequence.coaching.uid", sequence.getCoaching().getUid())
                .equalTo("sequence.coaching.training.uid", sequence.getTraining().getUid()))
                .findAll());
    }

}
