/*
 * Holds the stored data of one card: text and image strings, display flags, integer settings, a
 * timestamp, a link to one sequence, and lists of related sequences, sequence notions and several
 * groups of blocks. Each public getter and setter passes through a matching realmGet$ or realmSet$
 * method instead of touching the field. In this class those methods simply read or write the
 * backing field. A Realm proxy subclass can override them to work on the stored object, which is
 * why the constructor injects the object context when the instance is such a proxy.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Implementing the Realm proxy interface requires this class to provide the realmGet$ and
 * realmSet$ methods declared there; the ones below read and write the plain fields.
 */
public class RealmCard extends RealmObject implements com_cylelix_lom_data_model_realm_RealmCardRealmProxyInterface {
    /**
     * On a new unmanaged card every String field starts as null, since none has an initializer.
     */
    private String uid;
    private String image;
    private String background;
    private String situation;
    private String question;
    private String commentCaption;
    private String buttonCaption;
    /**
     * Boolean flags start as false and the int and long fields start at zero on a new unmanaged
     * card.
     */
    private boolean noAnswerAllowed;
    private boolean commentEnabled;
    /**
     * type is kept as a raw int; neither its getter nor its setter converts or checks it.
     */
    private int type;
    private int commentThreshold;
    private int position;
    private int layout;
    private boolean centerVersoContent;
    private boolean centerRectoContent;
    private boolean toBeDone;
    private boolean displayed;
    private boolean checked;
    private long timestamp;
    private boolean rightAnswered;
    private boolean centerContent;
    /**
     * presentedCount is only stored here; nothing in this class increments it.
     */
    private int presentedCount;
    /**
     * The list fields start as null on an unmanaged card, so a list must be set before elements
     * are added through a getter.
     */
    private RealmList<RealmSequence> relatedSequences;
    private RealmList<RealmSequenceNotion> relatedSequenceNotions;
    /**
     * Each block list is a separate field with its own getter and setter; putting a block in one
     * list does not place it in any other.
     */
    private RealmList<RealmBlock> blocksQuestion;
    private RealmList<RealmBlock> blocksComment;
    private RealmList<RealmBlock> blocksRecto;
    private RealmList<RealmBlock> blocksVerso;
    private RealmList<RealmBlock> blocksAnswers;
    private RealmList<RealmBlock> blocks;
    private RealmList<RealmBlock> cardBlocks;
    /**
     * sequence is a single link kept apart from relatedSequences; setting one leaves the other
     * unchanged.
     */
    private RealmSequence sequence;

    /**
     * For a plain new RealmCard() the instanceof check fails and nothing runs; for a proxy
     * instance the object context is injected so its overriding accessors can reach the stored
     * data.
     */
    public RealmCard() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
    }

    // Public methods

    public String getButtonCaption() {
        return realmGet$buttonCaption();
    }

    /**
     * The type comes back as the raw int that was stored, with no lookup or default applied.
     */
    public int getType() {
        return realmGet$type();
    }

    public String getUid() {
        return realmGet$uid();
    }

    /**
     * On an unmanaged card this returns the list itself, not a copy, so changes made through it
     * change this card.
     */
    public RealmList<RealmSequence> getRelatedSequences() {
        return realmGet$relatedSequences();
    }

    public boolean isNoAnswerAllowed() {
        return realmGet$noAnswerAllowed();
    }

    public RealmList<RealmBlock> getBlocksRecto() {
        return realmGet$blocksRecto();
    }

    public boolean isChecked() {
        return realmGet$checked();
    }

    public boolean isCenterRectoContent() {
        return realmGet$centerRectoContent();
    }

    public String getSituation() {
        return realmGet$situation();
    }

    /**
     * The timestamp is returned exactly as stored; this class applies no conversion to it.
     */
    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public boolean isDisplayed() {
        return realmGet$displayed();
    }

    public boolean isCenterVersoContent() {
        return realmGet$centerVersoContent();
    }

    public String getImage() {
        return realmGet$image();
    }

    public String getQuestion() {
        return realmGet$question();
    }

    public RealmList<RealmBlock> getBlocks() {
        return realmGet$blocks();
    }

    public boolean isCenterContent() {
        return realmGet$centerContent();
    }

    public RealmList<RealmSequenceNotion> getRelatedSequenceNotions() {
        return realmGet$relatedSequenceNotions();
    }

    public boolean isCommentEnabled() {
        return realmGet$commentEnabled();
    }

    public boolean isToBeDone() {
        return realmGet$toBeDone();
    }

    public RealmList<RealmBlock> getBlocksAnswers() {
        return realmGet$blocksAnswers();
    }

    public String getCommentCaption() {
        return realmGet$commentCaption();
    }

    /**
     * Returns the stored count as is; only setPresentedCount changes it in this class.
     */
    public int getPresentedCount() {
        return realmGet$presentedCount();
    }

    public int getLayout() {
        return realmGet$layout();
    }

    public RealmSequence getSequence() {
        return realmGet$sequence();
    }

    public RealmList<RealmBlock> getBlocksComment() {
        return realmGet$blocksComment();
    }

    public RealmList<RealmBlock> getBlocksVerso() {
        return realmGet$blocksVerso();
    }

    public String getBackground() {
        return realmGet$background();
    }

    /**
     * commentThreshold is a plain int with no tie in this class to commentEnabled; the two are
     * read independently.
     */
    public int getCommentThreshold() {
        return realmGet$commentThreshold();
    }

    public RealmList<RealmBlock> getCardBlocks() {
        return realmGet$cardBlocks();
    }

    public int getPosition() {
        return realmGet$position();
    }

    public boolean isRightAnswered() {
        return realmGet$rightAnswered();
    }

    public RealmList<RealmBlock> getBlocksQuestion() {
        return realmGet$blocksQuestion();
    }

    /**
     * Setters call realmSet$ so a proxy instance can write to the stored data; Realm requires such
     * writes to a managed object to happen inside a write transaction.
     */
    public void setButtonCaption(String buttonCaption) {
        realmSet$buttonCaption(buttonCaption);
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public void setUid(String uid) {
        realmSet$uid(uid);
    }

    /**
     * On an unmanaged card the passed list is kept by reference, so later changes to the caller's
     * list show up here too.
     */
    public void setRelatedSequences(RealmList<RealmSequence> relatedSequences) {
        realmSet$relatedSequences(relatedSequences);
    }

    public void setNoAnswerAllowed(boolean noAnswerAllowed) {
        realmSet$noAnswerAllowed(noAnswerAllowed);
    }

    public void setBlocksRecto(RealmList<RealmBlock> blocksRecto) {
        realmSet$blocksRecto(blocksRecto);
    }

    public void setChecked(boolean checked) {
        realmSet$checked(checked);
    }

    public void setCenterRectoContent(boolean centerRectoContent) {
        realmSet$centerRectoContent(centerRectoContent);
    }

    public void setSituation(String situation) {
        realmSet$situation(situation);
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public void setDisplayed(boolean displayed) {
        realmSet$displayed(displayed);
    }

    public void setCenterVersoContent(boolean centerVersoContent) {
        realmSet$centerVersoContent(centerVersoContent);
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    public void setQuestion(String question) {
        realmSet$question(question);
    }

    public void setBlocks(RealmList<RealmBlock> blocks) {
        realmSet$blocks(blocks);
    }

    public void setCenterContent(boolean centerContent) {
        realmSet$centerContent(centerContent);
    }

    public void setRelatedSequenceNotions(RealmList<RealmSequenceNotion> relatedSequenceNotions) {
        realmSet$relatedSequenceNotions(relatedSequenceNotions);
    }

    public void setCommentEnabled(boolean commentEnabled) {
        realmSet$commentEnabled(commentEnabled);
    }

    public void setToBeDone(boolean toBeDone) {
        realmSet$toBeDone(toBeDone);
    }

    public void setBlocksAnswers(RealmList<RealmBlock> blocksAnswers) {
        realmSet$blocksAnswers(blocksAnswers);
    }

    public void setCommentCaption(String commentCaption) {
        realmSet$commentCaption(commentCaption);
    }

    /**
     * The count is overwritten, not incremented, so callers must supply the new total.
     */
    public void setPresentedCount(int presentedCount) {
        realmSet$presentedCount(presentedCount);
    }

    public void setLayout(int layout) {
        realmSet$layout(layout);
    }

    /**
     * Setting the sequence link does not add that sequence to relatedSequences.
     */
    public void setSequence(RealmSequence sequence) {
        realmSet$sequence(sequence);
    }

    public void setBlocksComment(RealmList<RealmBlock> blocksComment) {
        realmSet$blocksComment(blocksComment);
    }

    public void setBlocksVerso(RealmList<RealmBlock> blocksVerso) {
        realmSet$blocksVerso(blocksVerso);
    }

    public void setBackground(String background) {
        realmSet$background(background);
    }

    public void setCommentThreshold(int commentThreshold) {
        realmSet$commentThreshold(commentThreshold);
    }

    public void setCardBlocks(RealmList<RealmBlock> cardBlocks) {
        realmSet$cardBlocks(cardBlocks);
    }

    public void setPosition(int position) {
        realmSet$position(position);
    }

    public void setRightAnswered(boolean rightAnswered) {
        realmSet$rightAnswered(rightAnswered);
    }

    public void setBlocksQuestion(RealmList<RealmBlock> blocksQuestion) {
        realmSet$blocksQuestion(blocksQuestion);
    }

    /**
     * The base realmGet$ methods just return the backing field, so an unmanaged card behaves like
     * a plain Java object.
     */
    @Override
    public String realmGet$background() {
        return background;
    }

    @Override
    public RealmList realmGet$blocks() {
        return blocks;
    }

    @Override
    public RealmList realmGet$blocksAnswers() {
        return blocksAnswers;
    }

    @Override
    public RealmList realmGet$blocksComment() {
        return blocksComment;
    }

    @Override
    public RealmList realmGet$blocksQuestion() {
        return blocksQuestion;
    }

    @Override
    public RealmList realmGet$blocksRecto() {
        return blocksRecto;
    }

    @Override
    public RealmList realmGet$blocksVerso() {
        return blocksVerso;
    }

    @Override
    public String realmGet$buttonCaption() {
        return buttonCaption;
    }

    @Override
    public RealmList realmGet$cardBlocks() {
        return cardBlocks;
    }

    @Override
    public boolean realmGet$centerContent() {
        return centerContent;
    }

    @Override
    public boolean realmGet$centerRectoContent() {
        return centerRectoContent;
    }

    @Override
    public boolean realmGet$centerVersoContent() {
        return centerVersoContent;
    }

    @Override
    public boolean realmGet$checked() {
        return checked;
    }

    @Override
    public String realmGet$commentCaption() {
        return commentCaption;
    }

    @Override
    public boolean realmGet$commentEnabled() {
        return commentEnabled;
    }

    @Override
    public int realmGet$commentThreshold() {
        return commentThreshold;
    }

    @Override
    public boolean realmGet$displayed() {
        return displayed;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public int realmGet$layout() {
        return layout;
    }

    @Override
    public boolean realmGet$noAnswerAllowed() {
        return noAnswerAllowed;
    }

    /**
     * position is returned as stored; this class keeps no ordering among cards and does not check
     * for duplicate positions.
     */
    @Override
    public int realmGet$position() {
        return position;
    }

    @Override
    public int realmGet$presentedCount() {
        return presentedCount;
    }

    @Override
    public String realmGet$question() {
        return question;
    }

    @Override
    public RealmList realmGet$relatedSequenceNotions() {
        return relatedSequenceNotions;
    }

    @Override
    public RealmList realmGet$relatedSequences() {
        return relatedSequences;
    }

    @Override
    public boolean realmGet$rightAnswered() {
        return rightAnswered;
    }

    /**
     * Returns null when no sequence has been linked.
     */
    @Override
    public RealmSequence realmGet$sequence() {
        return sequence;
    }

    @Override
    public String realmGet$situation() {
        return situation;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public boolean realmGet$toBeDone() {
        return toBeDone;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    /**
     * The base realmSet$ methods assign without validation, so null strings, null lists and any
     * numeric value are accepted.
     */
    @Override
    public void realmSet$background(String value) {
        background = value;
    }

    @Override
    public void realmSet$blocks(RealmList value) {
        blocks = value;
    }

    @Override
    public void realmSet$blocksAnswers(RealmList value) {
        blocksAnswers = value;
    }

    @Override
    public void realmSet$blocksComment(RealmList value) {
        blocksComment = value;
    }

    @Override
    public void realmSet$blocksQuestion(RealmList value) {
        blocksQuestion = value;
    }

    @Override
    public void realmSet$blocksRecto(RealmList value) {
        blocksRecto = value;
    }

    @Override
    public void realmSet$blocksVerso(RealmList value) {
        blocksVerso = value;
    }

    @Override
    public void realmSet$buttonCaption(String value) {
        buttonCaption = value;
    }

    @Override
    public void realmSet$cardBlocks(RealmList value) {
        cardBlocks = value;
    }

    @Override
    public void realmSet$centerContent(boolean value) {
        centerContent = value;
    }

    @Override
    public void realmSet$centerRectoContent(boolean value) {
        centerRectoContent = value;
    }

    @Override
    public void realmSet$centerVersoContent(boolean value) {
        centerVersoContent = value;
    }

    @Override
    public void realmSet$checked(boolean value) {
        checked = value;
    }

    @Override
    public void realmSet$commentCaption(String value) {
        commentCaption = value;
    }

    @Override
    public void realmSet$commentEnabled(boolean value) {
        commentEnabled = value;
    }

    @Override
    public void realmSet$commentThreshold(int value) {
        commentThreshold = value;
    }

    @Override
    public void realmSet$displayed(boolean value) {
        displayed = value;
    }

    @Override
    public void realmSet$image(String value) {
        image = value;
    }

    @Override
    public void realmSet$layout(int value) {
        layout = value;
    }

    @Override
    public void realmSet$noAnswerAllowed(boolean value) {
        noAnswerAllowed = value;
    }

    @Override
    public void realmSet$position(int value) {
        position = value;
    }

    @Override
    public void realmSet$presentedCount(int value) {
        presentedCount = value;
    }

    @Override
    public void realmSet$question(String value) {
        question = value;
    }

    @Override
    public void realmSet$relatedSequenceNotions(RealmList value) {
        relatedSequenceNotions = value;
    }

    @Override
    public void realmSet$relatedSequences(RealmList value) {
        relatedSequences = value;
    }

    @Override
    public void realmSet$rightAnswered(boolean value) {
        rightAnswered = value;
    }

    @Override
    public void realmSet$sequence(RealmSequence value) {
        sequence = value;
    }

    @Override
    public void realmSet$situation(String value) {
        situation = value;
    }

    @Override
    public void realmSet$timestamp(long value) {
        timestamp = value;
    }

    @Override
    public void realmSet$toBeDone(boolean value) {
        toBeDone = value;
    }

    /**
     * Any int is accepted for type here, including negative values.
     */
    @Override
    public void realmSet$type(int value) {
        type = value;
    }

    /**
     * No uniqueness or format check is done on uid here.
     */
    @Override
    public void realmSet$uid(String value) {
        uid = value;
    }
}
