/*
 * Stores one level of a words picker game in a sequence: an introduction text, the correct and
 * wrong words, a background image and a cursor image, a timestamp and a position. All values are
 * plain stored fields with getters and setters, so the class holds the level's content and runs no
 * game logic.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a words picker game level.
 */
public class RealmSequenceWordsPickerLevel extends RealmObject {
    private RealmSequence sequence;
    private String uid;
    private String introduction;
    /**
     * correctWords and wrongWords are each a single String; nothing here splits them into words or
     * checks that the two sets do not overlap.
     */
    private String correctWords;
    private String wrongWords;
    private String backgroundImage;
    private String cursorImage;
    /**
     * A long with no unit fixed here; the class only stores it.
     */
    private long timestamp;
    private int position;

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCorrectWords() {
        return correctWords;
    }

    public void setCorrectWords(String correctWords) {
        this.correctWords = correctWords;
    }

    public String getWrongWords() {
        return wrongWords;
    }

    public void setWrongWords(String wrongWords) {
        this.wrongWords = wrongWords;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
