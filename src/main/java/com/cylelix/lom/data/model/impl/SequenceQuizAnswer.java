/*
 * Answer option of a quiz question; it renders its caption as styled text and can be looked up by
 * uid within a given question and sequence.
 */
package com.cylelix.lom.data.model.impl;

import android.text.SpannableString;

import com.cylelix.lom.data.model.definition.AbstractSequenceQuizAnswer;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class SequenceQuizAnswer extends AbstractSequenceQuizAnswer {

    public SequenceQuizAnswer(RealmSequenceQuizAnswer relatedRealmObject) {
        super(relatedRealmObject);
    }

    /**
     * Styles follow the owning question's sequence; the null key means the parser gets no text
     * configuration key.
     */
    public SpannableString spannableCaption() {
        StyleManager styleManager = StyleManager.styleManagerForSequence(getQuestion().getSequence());
        return SpannableString.valueOf(ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, false, styleManager).spannableString(getCaption()));
    }

    // region AbstractSequenceQuizAnswer
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Returns a shallow copy of the map, so changes made during configuration leave the
        // caller's map untouched.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion

    public static SequenceQuizAnswer answerFromSequence(Sequence sequence, SequenceQuizQuestion question, String answerUid) {

        // A match requires the answer uid plus the question, sequence, coaching and training uids,
        // so an answer is found only under the expected question.
        RealmSequenceQuizAnswer realmAnswer = RealmManager.sharedInstance()
                .getDefaultRealm()
                .where(RealmSequenceQuizAnswer.class)
                .equalTo("uid", answerUid)
                .equalTo("question.uid", question.getUid())
                .equalTo("question.sequence.uid", sequence.getUid())
                .equalTo("question.sequence.coaching.uid", sequence.getCoaching().getUid())
                .equalTo("question.sequence.coaching.training.uid", sequence.getTraining().getUid())
                .findFirst();

        // A missing answer returns null without reaching the entity factory.
        if (realmAnswer == null) {
            return null;
        }


        return (SequenceQuizAnswer) EntitiesFactory.entityForRealmObject(realmAnswer);
    }

}
