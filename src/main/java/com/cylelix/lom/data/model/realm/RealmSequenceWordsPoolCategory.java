/*
 * Stores one category of a words pool game in a sequence: a name, an image, a position and its
 * words, linked back to the sequence.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a words pool game category.
 */
public class RealmSequenceWordsPoolCategory extends RealmObject {
    private String uid;
    private String name;
    private String image;
    private int position;
    /**
     * All words of the category sit in this one String; unlike the sushi game's categories there
     * is no list of item rows, so any splitting happens where the value is read.
     */
    private String words;
    private RealmSequence sequence;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }
}
