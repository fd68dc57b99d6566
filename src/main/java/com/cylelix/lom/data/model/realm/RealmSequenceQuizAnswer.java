/*
 * Stores one answer choice of a quiz question: its caption, its order among the answers and a link
 * back to its question.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a quiz answer.
 */
public class RealmSequenceQuizAnswer extends RealmObject {
    private String uid;
    private String caption;
    /**
     * Held as a short, so values outside -32768 to 32767 cannot be stored, and an int position
     * must be cast down before it is set.
     */
    private short position;
    private RealmSequenceQuizQuestion question;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public short getPosition() {
        return position;
    }

    public void setPosition(short position) {
        this.position = position;
    }

    public RealmSequenceQuizQuestion getQuestion() {
        return question;
    }

    public void setQuestion(RealmSequenceQuizQuestion question) {
        this.question = question;
    }
}
