/*
 * Wraps a stored theme update record as an entity, forwarding files and timestamp to the
 * RealmThemeUpdate held by RootObject. Files pass through ObjectArchiver on the way in and out.
 * The update has no id of its own and links back to a theme through RootObject's relationship
 * helpers.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Theme;
import com.cylelix.lom.data.model.realm.RealmThemeUpdate;

import java.util.Map;

/**
 * Entity base for a theme update: the accessors of RealmThemeUpdate.
 */
public abstract class AbstractThemeUpdate extends RootObject {
    public static final Class<RealmThemeUpdate> REALM_CLASS = RealmThemeUpdate.class;
    public static final String ENTITY_NAME = "ThemeUpdate";

    /**
     * Only files and timestamp are mapped; unlike the theme, there is no "id" key.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "files", "files",
            "timestamp", "timestamp");

    public AbstractThemeUpdate(RealmThemeUpdate realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmThemeUpdate realmThemeUpdate() {
        return (RealmThemeUpdate) realmObject;
    }

    public ArchivableObject getFiles() {
        return ObjectArchiver.unarchiveObject(realmThemeUpdate().getFiles());
    }

    public void setFiles(ArchivableObject files) {
        realmThemeUpdate().setFiles(ObjectArchiver.archiveObject(files));
    }

    public long getTimestamp() {
        return realmThemeUpdate().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmThemeUpdate().setTimestamp(timestamp);
    }

    /**
     * Always answers null, as this entity has no uid field to read.
     */
    @Override
    public String getUid() {
        return null;
    }

    public Theme getTheme() {
        return entityOf(realmThemeUpdate().getTheme());
    }

    public void setTheme(Theme theme) {
        // Names "update" as the key on the theme side, matching AbstractTheme.setUpdate, which
        // names "theme" from the other end.
        setRelationship("theme", theme, "update");
    }
}
