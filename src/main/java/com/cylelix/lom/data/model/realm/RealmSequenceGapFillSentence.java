/*
 * Holds one gap-fill sentence as a Realm row: its text, the right answer and the other answers,
 * its place in a sequence, and per-sentence play state (a presented count and a right-answered
 * flag). Every member is a plain field with a getter and setter. For a managed instance, setters
 * must be called inside a Realm write transaction, as for any Realm object.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a gap-fill game sentence.
 */
public class RealmSequenceGapFillSentence extends RealmObject {
    private int position;
    private int presentedCount;
    private boolean rightAnswered;
    /**
     * Back-link to the owning sequence; setting it changes only this row.
     */
    private RealmSequence sequence;
    private String sentence;
    private String uid;
    /**
     * Both answer fields are single Strings, and nothing here splits otherAnswers into separate
     * answers, so its format is whatever the writer used.
     */
    private String otherAnswers;
    private String rightAnswer;
    private long timestamp;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPresentedCount() {
        return presentedCount;
    }

    public void setPresentedCount(int presentedCount) {
        this.presentedCount = presentedCount;
    }

    public boolean isRightAnswered() {
        return rightAnswered;
    }

    public void setRightAnswered(boolean rightAnswered) {
        this.rightAnswered = rightAnswered;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOtherAnswers() {
        return otherAnswers;
    }

    public void setOtherAnswers(String otherAnswers) {
        this.otherAnswers = otherAnswers;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
