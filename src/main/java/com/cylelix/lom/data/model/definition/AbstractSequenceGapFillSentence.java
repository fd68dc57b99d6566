/*
 * Wraps one stored gap-fill sentence so callers read and write its fields through getters and
 * setters, each forwarding straight to the RealmSequenceGapFillSentence held in realmObject.
 * Scalar fields pass through unchanged. The list of other answers is packed and unpacked with
 * ObjectArchiver. The owning sequence is read as an entity through entityOf and changed through
 * setRelationship. The key table tells RootObject which attribute keys belong to this entity.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.realm.RealmSequenceGapFillSentence;

import java.util.Map;

/**
 * Entity base for a gap-fill game sentence: the accessors of RealmSequenceGapFillSentence.
 */
public abstract class AbstractSequenceGapFillSentence extends RootObject {
    public static final Class<RealmSequenceGapFillSentence> REALM_CLASS = RealmSequenceGapFillSentence.class;
    public static final String ENTITY_NAME = "SequenceGapFillSentence";

    /**
     * Eight pairs, one for each scalar field; the sequence link has no entry. Only "id" pairs with
     * a differing name, "uid", which matches getUid and setUid below.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "position", "position",
            "presentedCount", "presentedCount",
            "rightAnswered", "rightAnswered",
            "sentence", "sentence",
            "id", "uid",
            "otherAnswers", "otherAnswers",
            "rightAnswer", "rightAnswer",
            "timestamp", "timestamp");

    public AbstractSequenceGapFillSentence(RealmSequenceGapFillSentence realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * The constructor only accepts a RealmSequenceGapFillSentence, and this cast relies on that
     * for every accessor below.
     */
    private RealmSequenceGapFillSentence realmSequenceGapFillSentence() {
        return (RealmSequenceGapFillSentence) realmObject;
    }

    public int getPosition() {
        return realmSequenceGapFillSentence().getPosition();
    }

    public void setPosition(int position) {
        realmSequenceGapFillSentence().setPosition(position);
    }

    public int getPresentedCount() {
        return realmSequenceGapFillSentence().getPresentedCount();
    }

    public void setPresentedCount(int presentedCount) {
        realmSequenceGapFillSentence().setPresentedCount(presentedCount);
    }

    public boolean isRightAnswered() {
        return realmSequenceGapFillSentence().isRightAnswered();
    }

    public void setRightAnswered(boolean rightAnswered) {
        realmSequenceGapFillSentence().setRightAnswered(rightAnswered);
    }

    public String getSentence() {
        return realmSequenceGapFillSentence().getSentence();
    }

    public void setSentence(String sentence) {
        realmSequenceGapFillSentence().setSentence(sentence);
    }

    @Override
    public String getUid() {
        return realmSequenceGapFillSentence().getUid();
    }

    public void setUid(String uid) {
        realmSequenceGapFillSentence().setUid(uid);
    }

    /**
     * Each call unarchives the stored value again. The cast expects an ArchivableList of strings,
     * but setOtherAnswers accepts any ArchivableObject, so only such a list should be stored here.
     */
    public ArchivableList<String> getOtherAnswers() {
        return (ArchivableList<String>) ObjectArchiver.unarchiveObject(realmSequenceGapFillSentence().getOtherAnswers());
    }

    /**
     * The value is passed through ObjectArchiver.archiveObject before it reaches the realm field,
     * the reverse of the unarchiving in getOtherAnswers.
     */
    public void setOtherAnswers(ArchivableObject otherAnswers) {
        realmSequenceGapFillSentence().setOtherAnswers(ObjectArchiver.archiveObject(otherAnswers));
    }

    public String getRightAnswer() {
        return realmSequenceGapFillSentence().getRightAnswer();
    }

    public void setRightAnswer(String rightAnswer) {
        realmSequenceGapFillSentence().setRightAnswer(rightAnswer);
    }

    public long getTimestamp() {
        return realmSequenceGapFillSentence().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSequenceGapFillSentence().setTimestamp(timestamp);
    }

    public Sequence getSequence() {
        return entityOf(realmSequenceGapFillSentence().getSequence());
    }

    /**
     * Passes "sentences" as the counterpart name of the "sequence" link, where one-way links
     * elsewhere in these entities pass null.
     */
    public void setSequence(Sequence sequence) {
        setRelationship("sequence", sequence, "sentences");
    }
}
