/*
 * Holds one publisher row in Realm: uid, name, description, image, email, timestamp and a list of
 * RealmTraining links, all read and written through plain accessors with no checks.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a publisher of trainings.
 */
public class RealmPublisher extends RealmObject {
    private String uid;
    private String name;
    private String publisherDescription;
    private String image;
    /**
     * Stored as given; no format check is made.
     */
    private String email;
    private long timestamp;
    /**
     * Unlike the list fields of RealmProfile and RealmSequence, this one is not initialised, so on
     * a new unmanaged object getTrainings returns null until setTrainings is called; code
     * iterating it must handle null.
     */
    private RealmList<RealmTraining> trainings;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPublisherDescription() {
        return publisherDescription;
    }

    public String getImage() {
        return image;
    }

    public String getEmail() {
        return email;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public RealmList<RealmTraining> getTrainings() {
        return trainings;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublisherDescription(String publisherDescription) {
        this.publisherDescription = publisherDescription;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrainings(RealmList<RealmTraining> trainings) {
        this.trainings = trainings;
    }
}
