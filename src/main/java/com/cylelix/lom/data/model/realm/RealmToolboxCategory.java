/*
 * Stores one toolbox category as a node in a tree: a parent reference, a list of child categories
 * and a list of sequences, with a title, an image, a position, a status code and a timestamp, plus
 * links to a coaching and a training. The parent field and the children list are set
 * independently, so moving a category means changing its parent and the children lists of both its
 * old and new parents.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a toolbox category.
 */
public class RealmToolboxCategory extends RealmObject {
    private String uid;
    private int position;
    /**
     * Both lists start empty; getSequences and getChildren return the list stored in the field, so
     * adding or removing through them changes this category.
     */
    private RealmList<RealmSequence> sequences = new RealmList<>();
    private RealmList<RealmToolboxCategory> children = new RealmList<>();
    private String title;
    private RealmToolboxCategory parent;
    private RealmCoaching coaching;
    /**
     * An int code whose values are not defined in this class.
     */
    private int status;
    private String image;
    private RealmTraining training;
    private long timestamp;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RealmList<RealmSequence> getSequences() {
        return sequences;
    }

    public void setSequences(RealmList<RealmSequence> sequences) {
        this.sequences = sequences;
    }

    public RealmList<RealmToolboxCategory> getChildren() {
        return children;
    }

    public void setChildren(RealmList<RealmToolboxCategory> children) {
        this.children = children;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RealmToolboxCategory getParent() {
        return parent;
    }

    public void setParent(RealmToolboxCategory parent) {
        this.parent = parent;
    }

    public RealmCoaching getCoaching() {
        return coaching;
    }

    public void setCoaching(RealmCoaching coaching) {
        this.coaching = coaching;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
