/*
 * Stores one category of a tree of trainings in Realm: a parent link, a list of child categories
 * and a list of trainings, with title, localized title, color, image and position. The accessors
 * only read or write these fields.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a catalogue category of trainings.
 */
public class RealmTrainingCategory extends RealmObject {
    private String localizedTitle;
    private String colorTheme;
    private String uid;
    private String title;
    private int position;
    /**
     * A separate list from RealmTraining.rootCategory and trainingCategories; Realm keeps no tie
     * between them, so adding a training here sets nothing on that training.
     */
    private RealmList<RealmTraining> trainings = new RealmList<>();
    private String image;
    /**
     * parent and children are kept separately: setting a child's parent does not add it to the
     * parent's children list, and a null parent marks a category with no parent.
     */
    private RealmTrainingCategory parent;
    private RealmList<RealmTrainingCategory> children = new RealmList<>();

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public void setLocalizedTitle(String localizedTitle) {
        this.localizedTitle = localizedTitle;
    }

    public String getColorTheme() {
        return colorTheme;
    }

    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RealmList<RealmTraining> getTrainings() {
        return trainings;
    }

    public void setTrainings(RealmList<RealmTraining> trainings) {
        this.trainings = trainings;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public RealmTrainingCategory getParent() {
        return parent;
    }

    public void setParent(RealmTrainingCategory parent) {
        this.parent = parent;
    }

    public RealmList<RealmTrainingCategory> getChildren() {
        return children;
    }

    public void setChildren(RealmList<RealmTrainingCategory> children) {
        this.children = children;
    }
}
