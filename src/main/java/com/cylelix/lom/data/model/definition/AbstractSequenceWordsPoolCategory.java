/*
 * Wraps a stored RealmSequenceWordsPoolCategory tied to one Sequence. Name, image and position
 * pass straight through, while the word list is archived on write and unarchived on each read. The
 * sequence link is set under the inverse name wordsPoolCategories.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.realm.RealmSequenceWordsPoolCategory;

import java.util.Map;

/**
 * Entity base for a words pool game category: the accessors of RealmSequenceWordsPoolCategory.
 */
public abstract class AbstractSequenceWordsPoolCategory extends RootObject {
    public static final Class<RealmSequenceWordsPoolCategory> REALM_CLASS = RealmSequenceWordsPoolCategory.class;
    public static final String ENTITY_NAME = "SequenceWordsPoolCategory";

    /**
     * Maps id to uid; name, image, position and words keep their names, and the sequence link is
     * not listed.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "name", "name",
            "image", "image",
            "position", "position",
            "words", "words");

    public AbstractSequenceWordsPoolCategory(RealmSequenceWordsPoolCategory realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmSequenceWordsPoolCategory realmSequenceWordsPoolCategory() {
        return (RealmSequenceWordsPoolCategory) realmObject;
    }

    @Override
    public String getUid() {
        return realmSequenceWordsPoolCategory().getUid();
    }

    public void setUid(String uid) {
        realmSequenceWordsPoolCategory().setUid(uid);
    }

    public String getName() {
        return realmSequenceWordsPoolCategory().getName();
    }

    public void setName(String name) {
        realmSequenceWordsPoolCategory().setName(name);
    }

    public String getImage() {
        return realmSequenceWordsPoolCategory().getImage();
    }

    public void setImage(String image) {
        realmSequenceWordsPoolCategory().setImage(image);
    }

    public int getPosition() {
        return realmSequenceWordsPoolCategory().getPosition();
    }

    public void setPosition(int position) {
        realmSequenceWordsPoolCategory().setPosition(position);
    }

    /**
     * Casts the unarchived value to ArchivableList<String>, but only the raw list type is checked
     * at runtime. A non-list stored value throws ClassCastException here, and a wrong element type
     * fails later, when a word is read as a String.
     */
    public ArchivableList<String> getWords() {
        return (ArchivableList<String>) ObjectArchiver.unarchiveObject(realmSequenceWordsPoolCategory().getWords());
    }

    /**
     * Accepts any ArchivableObject; pass an ArchivableList of strings so that getWords can cast it
     * back.
     */
    public void setWords(ArchivableObject words) {
        realmSequenceWordsPoolCategory().setWords(ObjectArchiver.archiveObject(words));
    }

    public Sequence getSequence() {
        return entityOf(realmSequenceWordsPoolCategory().getSequence());
    }

    /**
     * wordsPoolCategories is this link's name on the sequence's side, as sushiGameCategories is
     * for the sushi categories.
     */
    public void setSequence(Sequence sequence) {
        setRelationship("sequence", sequence, "wordsPoolCategories");
    }
}
