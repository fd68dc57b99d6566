/*
 * Stores one quiz question of a sequence: its text and image, its answer choices, which choice is
 * right, a comment with its own image and link, and two play-state fields. The answers list and
 * the rightAnswer reference both point at RealmSequenceQuizAnswer rows, while each answer points
 * back through its own question field. The setters here only assign, so code that builds a
 * question has to keep these three links in step.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a quiz question.
 */
public class RealmSequenceQuizQuestion extends RealmObject {
    private String uid;
    private String image;
    private RealmSequence sequence;
    /**
     * A separate reference rather than an index into answers; nothing here checks that it is
     * non-null or that it is one of the entries in answers.
     */
    private RealmSequenceQuizAnswer rightAnswer;
    private String commentLink;
    private String question;
    private String comment;
    private int position;
    private String tag;
    /**
     * rightAnswered and presentedCount start as false and 0 on a new unmanaged instance.
     */
    private boolean rightAnswered;
    private String commentImage;
    private int presentedCount;
    /**
     * Initialised empty so a new unmanaged instance has a list to add to; getAnswers hands back
     * this same list, so adding to it changes the question's answers.
     */
    private RealmList<RealmSequenceQuizAnswer> answers = new RealmList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public RealmSequenceQuizAnswer getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(RealmSequenceQuizAnswer rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getCommentLink() {
        return commentLink;
    }

    public void setCommentLink(String commentLink) {
        this.commentLink = commentLink;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isRightAnswered() {
        return rightAnswered;
    }

    public void setRightAnswered(boolean rightAnswered) {
        this.rightAnswered = rightAnswered;
    }

    public String getCommentImage() {
        return commentImage;
    }

    public void setCommentImage(String commentImage) {
        this.commentImage = commentImage;
    }

    public int getPresentedCount() {
        return presentedCount;
    }

    public void setPresentedCount(int presentedCount) {
        this.presentedCount = presentedCount;
    }

    public RealmList<RealmSequenceQuizAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(RealmList<RealmSequenceQuizAnswer> answers) {
        this.answers = answers;
    }
}
