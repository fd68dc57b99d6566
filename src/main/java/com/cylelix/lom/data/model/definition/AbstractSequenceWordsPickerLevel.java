/*
 * Wraps a stored RealmSequenceWordsPickerLevel tied to one Sequence. Text, image, timestamp and
 * position fields pass straight through to the stored object. The correct and wrong word lists are
 * archived on write and unarchived on each read. The sequence link is set under the inverse name
 * levels. Unlike the sushi category, it has no delete override and no child relationships.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.realm.RealmSequenceWordsPickerLevel;

import java.util.Map;

/**
 * Entity base for a words picker game level: the accessors of RealmSequenceWordsPickerLevel.
 */
public abstract class AbstractSequenceWordsPickerLevel extends RootObject {
    public static final Class<RealmSequenceWordsPickerLevel> REALM_CLASS = RealmSequenceWordsPickerLevel.class;
    public static final String ENTITY_NAME = "SequenceWordsPickerLevel";

    /**
     * Maps id to uid and keeps the other seven keys as named, among them correctWords and
     * wrongWords, which hold archived values; the sequence link is not listed.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "introduction", "introduction",
            "correctWords", "correctWords",
            "wrongWords", "wrongWords",
            "backgroundImage", "backgroundImage",
            "cursorImage", "cursorImage",
            "timestamp", "timestamp",
            "position", "position");

    public AbstractSequenceWordsPickerLevel(RealmSequenceWordsPickerLevel realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * The cast relies on the constructor having taken a RealmSequenceWordsPickerLevel.
     */
    private RealmSequenceWordsPickerLevel realmSequenceWordsPickerLevel() {
        return (RealmSequenceWordsPickerLevel) realmObject;
    }

    @Override
    public String getUid() {
        return realmSequenceWordsPickerLevel().getUid();
    }

    public void setUid(String uid) {
        realmSequenceWordsPickerLevel().setUid(uid);
    }

    public String getIntroduction() {
        return realmSequenceWordsPickerLevel().getIntroduction();
    }

    public void setIntroduction(String introduction) {
        realmSequenceWordsPickerLevel().setIntroduction(introduction);
    }

    /**
     * Unarchives, then casts to ArchivableList<String>. At runtime only the raw list type is
     * checked, so a stored value that is not an ArchivableList throws ClassCastException here. A
     * non-string element fails only later, when it is read as a String.
     */
    public ArchivableList<String> getCorrectWords() {
        return (ArchivableList<String>) ObjectArchiver.unarchiveObject(realmSequenceWordsPickerLevel().getCorrectWords());
    }

    /**
     * Takes any ArchivableObject, yet the getter expects a list, so callers must pass an
     * ArchivableList of strings for getCorrectWords to succeed.
     */
    public void setCorrectWords(ArchivableObject correctWords) {
        realmSequenceWordsPickerLevel().setCorrectWords(ObjectArchiver.archiveObject(correctWords));
    }

    public ArchivableList<String> getWrongWords() {
        return (ArchivableList<String>) ObjectArchiver.unarchiveObject(realmSequenceWordsPickerLevel().getWrongWords());
    }

    /**
     * Same rule as setCorrectWords: pass an ArchivableList of strings, or getWrongWords fails its
     * cast.
     */
    public void setWrongWords(ArchivableObject wrongWords) {
        realmSequenceWordsPickerLevel().setWrongWords(ObjectArchiver.archiveObject(wrongWords));
    }

    public String getBackgroundImage() {
        return realmSequenceWordsPickerLevel().getBackgroundImage();
    }

    public void setBackgroundImage(String backgroundImage) {
        realmSequenceWordsPickerLevel().setBackgroundImage(backgroundImage);
    }

    public String getCursorImage() {
        return realmSequenceWordsPickerLevel().getCursorImage();
    }

    public void setCursorImage(String cursorImage) {
        realmSequenceWordsPickerLevel().setCursorImage(cursorImage);
    }

    public long getTimestamp() {
        return realmSequenceWordsPickerLevel().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSequenceWordsPickerLevel().setTimestamp(timestamp);
    }

    public int getPosition() {
        return realmSequenceWordsPickerLevel().getPosition();
    }

    public void setPosition(int position) {
        realmSequenceWordsPickerLevel().setPosition(position);
    }

    public Sequence getSequence() {
        return entityOf(realmSequenceWordsPickerLevel().getSequence());
    }

    /**
     * levels is the name of this relationship on the sequence's side.
     */
    public void setSequence(Sequence sequence) {
        setRelationship("sequence", sequence, "levels");
    }
}
