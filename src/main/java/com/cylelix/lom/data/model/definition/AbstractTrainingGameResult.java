/*
 * Wraps a RealmTrainingGameResult: one result level of a sequence training game, with from and to
 * values, a position, a message and a result image. Each of these is read from and written to the
 * wrapped Realm object. The result belongs to one SequenceTrainingGame through a relationship
 * whose inverse is that game's results.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.SequenceTrainingGame;
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult;

import java.util.Map;

/**
 * Entity base for a result level of a training game: the accessors of RealmTrainingGameResult.
 */
public abstract class AbstractTrainingGameResult extends RootObject {
    public static final Class<RealmTrainingGameResult> REALM_CLASS = RealmTrainingGameResult.class;
    public static final String ENTITY_NAME = "TrainingGameResult";

    /**
     * Each attribute pairs with its own name, and there is no id entry, which matches getUid
     * returning null.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "resultImage", "resultImage",
            "to", "to",
            "position", "position",
            "from", "from",
            "message", "message");

    public AbstractTrainingGameResult(RealmTrainingGameResult realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Relies on the constructor having been given a RealmTrainingGameResult.
     */
    private RealmTrainingGameResult realmTrainingGameResult() {
        return (RealmTrainingGameResult) realmObject;
    }

    public String getResultImage() {
        return realmTrainingGameResult().getResultImage();
    }

    public void setResultImage(String resultImage) {
        realmTrainingGameResult().setResultImage(resultImage);
    }

    public int getTo() {
        return realmTrainingGameResult().getTo();
    }

    public void setTo(int to) {
        realmTrainingGameResult().setTo(to);
    }

    public int getPosition() {
        return realmTrainingGameResult().getPosition();
    }

    public void setPosition(int position) {
        realmTrainingGameResult().setPosition(position);
    }

    public int getFrom() {
        return realmTrainingGameResult().getFrom();
    }

    public void setFrom(int from) {
        realmTrainingGameResult().setFrom(from);
    }

    public String getMessage() {
        return realmTrainingGameResult().getMessage();
    }

    public void setMessage(String message) {
        realmTrainingGameResult().setMessage(message);
    }

    /**
     * A result has no uid of its own: this returns null for every instance instead of reading the
     * Realm object.
     */
    @Override
    public String getUid() {
        return null;
    }

    public SequenceTrainingGame getSequenceTrainingGame() {
        return entityOf(realmTrainingGameResult().getSequenceTrainingGame());
    }

    /**
     * Links the result to its game and names results as the inverse relationship on
     * SequenceTrainingGame.
     */
    public void setSequenceTrainingGame(SequenceTrainingGame sequenceTrainingGame) {
        setRelationship("sequenceTrainingGame", sequenceTrainingGame, "results");
    }
}
