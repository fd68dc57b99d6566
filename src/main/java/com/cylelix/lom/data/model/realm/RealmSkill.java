/*
 * Stores one skill as a node in a tree of skills: a title and a localized title, a timestamp, a
 * parent reference, a list of children and the list of sequence links that refer to it. The parent
 * field and the children list are set separately, so adding a child means both setting its parent
 * and adding it to this skill's children list.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a skill.
 */
public class RealmSkill extends RealmObject {
    private String uid;
    private String title;
    private String localizedTitle;
    private long timestamp;
    private RealmSkill parent;
    /**
     * Both lists start empty; the getters return the list held in the field, so changes made
     * through them change this skill.
     */
    private RealmList<RealmSkill> children = new RealmList<>();
    private RealmList<RealmSequenceSkill> sequencesSkills = new RealmList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public void setLocalizedTitle(String localizedTitle) {
        this.localizedTitle = localizedTitle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public RealmSkill getParent() {
        return parent;
    }

    public void setParent(RealmSkill parent) {
        this.parent = parent;
    }

    public RealmList<RealmSkill> getChildren() {
        return children;
    }

    public void setChildren(RealmList<RealmSkill> children) {
        this.children = children;
    }

    public RealmList<RealmSequenceSkill> getSequencesSkills() {
        return sequencesSkills;
    }

    public void setSequencesSkills(RealmList<RealmSequenceSkill> sequencesSkills) {
        this.sequencesSkills = sequencesSkills;
    }
}
