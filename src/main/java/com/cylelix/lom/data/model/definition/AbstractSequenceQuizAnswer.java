/*
 * Wraps one stored quiz answer, forwarding its uid, caption and position to the
 * RealmSequenceQuizAnswer and linking it to its question through setRelationship. The key table
 * pairs the "id" key with the uid property.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer;

import java.util.Map;

/**
 * Entity base for a quiz answer: the accessors of RealmSequenceQuizAnswer.
 */
public abstract class AbstractSequenceQuizAnswer extends RootObject {
    public static final Class<RealmSequenceQuizAnswer> REALM_CLASS = RealmSequenceQuizAnswer.class;
    public static final String ENTITY_NAME = "SequenceQuizAnswer";

    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "caption", "caption",
            "position", "position");

    public AbstractSequenceQuizAnswer(RealmSequenceQuizAnswer realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmSequenceQuizAnswer realmSequenceQuizAnswer() {
        return (RealmSequenceQuizAnswer) realmObject;
    }

    @Override
    public String getUid() {
        return realmSequenceQuizAnswer().getUid();
    }

    public void setUid(String uid) {
        realmSequenceQuizAnswer().setUid(uid);
    }

    public String getCaption() {
        return realmSequenceQuizAnswer().getCaption();
    }

    public void setCaption(String caption) {
        realmSequenceQuizAnswer().setCaption(caption);
    }

    public int getPosition() {
        return realmSequenceQuizAnswer().getPosition();
    }

    /**
     * The position is narrowed to a short before it is stored, so values outside -32768 to 32767
     * wrap. For example, 40000 is stored as -25536.
     */
    public void setPosition(int position) {
        realmSequenceQuizAnswer().setPosition((short) position);
    }

    public SequenceQuizQuestion getQuestion() {
        return entityOf(realmSequenceQuizAnswer().getQuestion());
    }

    /**
     * Passes "answers" as the counterpart name, the same name the question's answer mutators use
     * for this link.
     */
    public void setQuestion(SequenceQuizQuestion question) {
        setRelationship("question", question, "answers");
    }
}
