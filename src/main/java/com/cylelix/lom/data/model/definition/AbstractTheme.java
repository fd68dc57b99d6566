/*
 * Wraps a stored theme record as an entity. Each accessor reads or writes the matching field of
 * the RealmTheme held by RootObject. The files value passes through ObjectArchiver in both
 * directions. The learner and update links go through RootObject's relationship helpers, and the
 * update link names "theme" as its counterpart key, which AbstractThemeUpdate.setTheme mirrors
 * with "update".
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.ThemeUpdate;
import com.cylelix.lom.data.model.realm.RealmTheme;

import java.util.Date;
import java.util.Map;

/**
 * Entity base for an application theme: the accessors of RealmTheme.
 */
public abstract class AbstractTheme extends RootObject {
    public static final Class<RealmTheme> REALM_CLASS = RealmTheme.class;
    public static final String ENTITY_NAME = "Theme";

    /**
     * Key pairs read left to right: "id" is paired with "uid", the property behind getUid and
     * setUid, and every other key keeps its own name.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "files", "files",
            "lastUseDate", "lastUseDate",
            "timestamp", "timestamp");

    public AbstractTheme(RealmTheme realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Casts the realmObject kept by RootObject; the constructor passes a RealmTheme to super, so
     * the cast matches.
     */
    private RealmTheme realmTheme() {
        return (RealmTheme) realmObject;
    }

    @Override
    public String getUid() {
        return realmTheme().getUid();
    }

    public void setUid(String uid) {
        realmTheme().setUid(uid);
    }

    /**
     * The field holds the archived form: setFiles encodes with ObjectArchiver.archiveObject and
     * this getter decodes the same field, so the two are used as a pair.
     */
    public ArchivableObject getFiles() {
        return ObjectArchiver.unarchiveObject(realmTheme().getFiles());
    }

    public void setFiles(ArchivableObject files) {
        realmTheme().setFiles(ObjectArchiver.archiveObject(files));
    }

    public Date getLastUseDate() {
        return realmTheme().getLastUseDate();
    }

    public void setLastUseDate(Date lastUseDate) {
        realmTheme().setLastUseDate(lastUseDate);
    }

    public long getTimestamp() {
        return realmTheme().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmTheme().setTimestamp(timestamp);
    }

    public Learner getLearner() {
        return entityOf(realmTheme().getLearner());
    }

    public void setLearner(Learner learner) {
        // Null is passed as the counterpart key, so no key on the learner side is named, unlike
        // setUpdate.
        setRelationship("learner", learner, null);
    }

    public ThemeUpdate getUpdate() {
        return entityOf(realmTheme().getUpdate());
    }

    public void setUpdate(ThemeUpdate update) {
        setRelationship("update", update, "theme");
    }
}
