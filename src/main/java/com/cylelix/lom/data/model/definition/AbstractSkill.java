/*
 * Wraps a stored RealmSkill that forms a tree. Each skill has a parent link and a children list,
 * both set through RootObject's relationship helpers with parent and children passed as each
 * other's inverse. A skill also links to SequenceSkill entries, whose side of the link is named
 * skill. The title exists twice: as a plain string and as an archived localized value.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.SequenceSkill;
import com.cylelix.lom.data.model.impl.Skill;
import com.cylelix.lom.data.model.realm.RealmSkill;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for a skill: the accessors of RealmSkill.
 */
public abstract class AbstractSkill extends RootObject {
    public static final Class<RealmSkill> REALM_CLASS = RealmSkill.class;
    public static final String ENTITY_NAME = "Skill";

    /**
     * The id key here is skillId, not id, and title pairs with localizedTitle. The plain title
     * property therefore has no key in this mapping.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "skillId", "uid",
            "title", "localizedTitle",
            "timestamp", "timestamp");

    public AbstractSkill(RealmSkill realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmSkill realmSkill() {
        return (RealmSkill) realmObject;
    }

    @Override
    public String getUid() {
        return realmSkill().getUid();
    }

    public void setUid(String uid) {
        realmSkill().setUid(uid);
    }

    public String getTitle() {
        return realmSkill().getTitle();
    }

    public void setTitle(String title) {
        realmSkill().setTitle(title);
    }

    /**
     * The archived form of the title, unarchived on each read; getTitle reads a separate stored
     * string that this getter does not touch.
     */
    public ArchivableObject getLocalizedTitle() {
        return ObjectArchiver.unarchiveObject(realmSkill().getLocalizedTitle());
    }

    public void setLocalizedTitle(ArchivableObject localizedTitle) {
        realmSkill().setLocalizedTitle(ObjectArchiver.archiveObject(localizedTitle));
    }

    public long getTimestamp() {
        return realmSkill().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSkill().setTimestamp(timestamp);
    }

    public Skill getParent() {
        return entityOf(realmSkill().getParent());
    }

    /**
     * Passing children as the inverse pairs this with setChildren, addChildrenObject and
     * removeChildrenObject, which all pass parent back.
     */
    public void setParent(Skill parent) {
        setRelationship("parent", parent, "children");
    }

    public ImmutableList<Skill> getChildren() {
        return entitiesOf(realmSkill().getChildren());
    }

    public void setChildren(List<? extends Skill> children) {
        setRelationships("children", children, "parent");
    }

    public void addChildrenObject(Skill value) {
        addRelationship("children", value, "parent");
    }

    public void removeChildrenObject(Skill value) {
        removeRelationship("children", value, "parent");
    }

    public ImmutableList<SequenceSkill> getSequencesSkills() {
        return entitiesOf(realmSkill().getSequencesSkills());
    }

    /**
     * Replaces all SequenceSkill links at once, while the add and remove methods change one each;
     * skill is the link's name on SequenceSkill's side.
     */
    public void setSequencesSkills(List<? extends SequenceSkill> sequencesSkills) {
        setRelationships("sequencesSkills", sequencesSkills, "skill");
    }

    public void addSequencesSkillsObject(SequenceSkill value) {
        addRelationship("sequencesSkills", value, "skill");
    }

    public void removeSequencesSkillsObject(SequenceSkill value) {
        removeRelationship("sequencesSkills", value, "skill");
    }
}
