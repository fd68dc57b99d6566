/*
 * Wraps one stored quiz question. Its text, image, comment fields, tag, position, answer state and
 * presentation count are forwarded straight to the RealmSequenceQuizQuestion. It links to its
 * sequence, to a list of answers and to one right answer, reads them as entities, and changes them
 * through RootObject's relationship helpers. delete removes every answer before the question
 * itself, so deleting a question also deletes its answers.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for a quiz question: the accessors of RealmSequenceQuizQuestion.
 */
public abstract class AbstractSequenceQuizQuestion extends RootObject {
    public static final Class<RealmSequenceQuizQuestion> REALM_CLASS = RealmSequenceQuizQuestion.class;
    public static final String ENTITY_NAME = "SequenceQuizQuestion";

    /**
     * Ten pairs, one for each scalar field; the relationships have no entries. Only "id" pairs
     * with a differing name, "uid".
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "image", "image",
            "commentLink", "commentLink",
            "question", "question",
            "comment", "comment",
            "position", "position",
            "tag", "tag",
            "rightAnswered", "rightAnswered",
            "commentImage", "commentImage",
            "presentedCount", "presentedCount");

    public AbstractSequenceQuizQuestion(RealmSequenceQuizQuestion realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmSequenceQuizQuestion realmSequenceQuizQuestion() {
        return (RealmSequenceQuizQuestion) realmObject;
    }

    @Override
    public String getUid() {
        return realmSequenceQuizQuestion().getUid();
    }

    public void setUid(String uid) {
        realmSequenceQuizQuestion().setUid(uid);
    }

    public String getImage() {
        return realmSequenceQuizQuestion().getImage();
    }

    public void setImage(String image) {
        realmSequenceQuizQuestion().setImage(image);
    }

    public String getCommentLink() {
        return realmSequenceQuizQuestion().getCommentLink();
    }

    public void setCommentLink(String commentLink) {
        realmSequenceQuizQuestion().setCommentLink(commentLink);
    }

    /**
     * This is the question's text field. It shares only its name with the "question" link that
     * answers use and that setAnswers passes as the counterpart name.
     */
    public String getQuestion() {
        return realmSequenceQuizQuestion().getQuestion();
    }

    public void setQuestion(String question) {
        realmSequenceQuizQuestion().setQuestion(question);
    }

    public String getComment() {
        return realmSequenceQuizQuestion().getComment();
    }

    public void setComment(String comment) {
        realmSequenceQuizQuestion().setComment(comment);
    }

    public int getPosition() {
        return realmSequenceQuizQuestion().getPosition();
    }

    public void setPosition(int position) {
        realmSequenceQuizQuestion().setPosition(position);
    }

    public String getTag() {
        return realmSequenceQuizQuestion().getTag();
    }

    public void setTag(String tag) {
        realmSequenceQuizQuestion().setTag(tag);
    }

    public boolean isRightAnswered() {
        return realmSequenceQuizQuestion().isRightAnswered();
    }

    public void setRightAnswered(boolean rightAnswered) {
        realmSequenceQuizQuestion().setRightAnswered(rightAnswered);
    }

    public String getCommentImage() {
        return realmSequenceQuizQuestion().getCommentImage();
    }

    public void setCommentImage(String commentImage) {
        realmSequenceQuizQuestion().setCommentImage(commentImage);
    }

    public int getPresentedCount() {
        return realmSequenceQuizQuestion().getPresentedCount();
    }

    public void setPresentedCount(int presentedCount) {
        realmSequenceQuizQuestion().setPresentedCount(presentedCount);
    }

    public Sequence getSequence() {
        return entityOf(realmSequenceQuizQuestion().getSequence());
    }

    public void setSequence(Sequence sequence) {
        // Passes "questions" as the counterpart name of the "sequence" link.
        setRelationship("sequence", sequence, "questions");
    }

    /**
     * The right answer is a separate to-one link, not a flag on an answer. Nothing here requires
     * the chosen answer to be one of getAnswers.
     */
    public SequenceQuizAnswer getRightAnswer() {
        return entityOf(realmSequenceQuizQuestion().getRightAnswer());
    }

    public void setRightAnswer(SequenceQuizAnswer rightAnswer) {
        // A null counterpart name is passed, so this link gives no name on the answer side, unlike
        // the "answers" link below.
        setRelationship("rightAnswer", rightAnswer, null);
    }

    public ImmutableList<SequenceQuizAnswer> getAnswers() {
        return entitiesOf(realmSequenceQuizQuestion().getAnswers());
    }

    /**
     * All three answer mutators pass "question" as the counterpart name, the reverse of the
     * "answers" name that SequenceQuizAnswer.setQuestion passes.
     */
    public void setAnswers(List<? extends SequenceQuizAnswer> answers) {
        setRelationships("answers", answers, "question");
    }

    public void addAnswersObject(SequenceQuizAnswer value) {
        addRelationship("answers", value, "question");
    }

    public void removeAnswersObject(SequenceQuizAnswer value) {
        removeRelationship("answers", value, "question");
    }

    /**
     * Deletes the question with its answers.
     */
    @Override
    public void delete() {
        // Answers are deleted first, while the question still exists and its answer list can still
        // be read. Reading getAnswers after super.delete would go through a record that has
        // already been deleted.
        for (SequenceQuizAnswer sequenceQuizAnswer : getAnswers()) {
            sequenceQuizAnswer.delete();
        }
        super.delete();
    }
}
