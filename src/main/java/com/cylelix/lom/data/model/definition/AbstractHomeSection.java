/*
 * Wraps a RealmHomeSection record as a RootObject entity for one section of the home screen,
 * forwarding each accessor straight to the record. Content is kept in archived form and crosses
 * ObjectArchiver on each read and write.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.realm.RealmHomeSection;

import java.util.Map;

/**
 * Entity base for a section of the home screen: the accessors of RealmHomeSection.
 */
public abstract class AbstractHomeSection extends RootObject {
    public static final Class<RealmHomeSection> REALM_CLASS = RealmHomeSection.class;
    public static final String ENTITY_NAME = "HomeSection";

    /**
     * Pairs id with the uid property and maps title and content to themselves; position and type
     * have no entry.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "title", "title",
            "content", "content");

    public AbstractHomeSection(RealmHomeSection realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmHomeSection realmHomeSection() {
        return (RealmHomeSection) realmObject;
    }

    @Override
    public String getUid() {
        return realmHomeSection().getUid();
    }

    public void setUid(String uid) {
        realmHomeSection().setUid(uid);
    }

    /**
     * Position and type are plain ints written without checks, so valid ordering and type values
     * rest on the callers.
     */
    public int getPosition() {
        return realmHomeSection().getPosition();
    }

    public void setPosition(int position) {
        realmHomeSection().setPosition(position);
    }

    public String getTitle() {
        return realmHomeSection().getTitle();
    }

    public void setTitle(String title) {
        realmHomeSection().setTitle(title);
    }

    /**
     * Unarchives the stored content on every call; setContent archives before storing.
     */
    public ArchivableObject getContent() {
        return ObjectArchiver.unarchiveObject(realmHomeSection().getContent());
    }

    public void setContent(ArchivableObject content) {
        realmHomeSection().setContent(ObjectArchiver.archiveObject(content));
    }

    public int getType() {
        return realmHomeSection().getType();
    }

    public void setType(int type) {
        realmHomeSection().setType(type);
    }
}
