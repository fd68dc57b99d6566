/*
 * Holds one result level of a game in Realm: an integer from and to pair, a position, a message, a
 * result image and a link to a RealmSequence. The accessors only read or write these fields.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a result level of a training game.
 */
public class RealmTrainingGameResult extends RealmObject {
    private String resultImage;
    /**
     * Nothing here checks that from is at most to, or that ranges of different results do not
     * overlap; both read 0 until set.
     */
    private int to;
    private int position;
    private int from;
    private RealmSequence sequenceTrainingGame;
    private String message;

    public String getResultImage() {
        return resultImage;
    }

    public void setResultImage(String resultImage) {
        this.resultImage = resultImage;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public RealmSequence getSequenceTrainingGame() {
        return sequenceTrainingGame;
    }

    public void setSequenceTrainingGame(RealmSequence sequenceTrainingGame) {
        this.sequenceTrainingGame = sequenceTrainingGame;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
