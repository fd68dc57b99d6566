/*
 * Wraps a RealmCard as the RootObject entity that the card-type bases build on. Those bases in
 * this package, CardExercise through CardTransition, extend Card and add only an entity name over
 * the same Realm class. Scalar properties pass straight through to the Realm object. Links to
 * sequences, sequence notions and blocks go through RootObject's entityOf, entitiesOf and
 * relationship helpers, which take the property name and either a name for the other side or null.
 * Deleting a card first deletes the blocks in its cardBlocks list, then the card itself.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceNotion;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for a card of a sequence; every card type shares it: the accessors of RealmCard.
 */
public abstract class AbstractCard extends RootObject {
    public static final Class<RealmCard> REALM_CLASS = RealmCard.class;
    public static final String ENTITY_NAME = "Card";

    /**
     * The listed keys cover content and display flags. type, layout, toBeDone, displayed, checked,
     * rightAnswered, presentedCount and every relationship have accessors but no entry.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "timestamp", "timestamp",
            "position", "position",
            "image", "image",
            "background", "background",
            "situation", "situation",
            "question", "question",
            "commentCaption", "commentCaption",
            "buttonCaption", "buttonCaption",
            "noAnswerAllowed", "noAnswerAllowed",
            "commentEnabled", "commentEnabled",
            "commentThreshold", "commentThreshold",
            "centerContent", "centerContent",
            "centerRectoContent", "centerRectoContent",
            "centerVersoContent", "centerVersoContent");

    public AbstractCard(RealmCard realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Expects realmObject to still be the RealmCard passed to the constructor.
     */
    private RealmCard realmCard() {
        return (RealmCard) realmObject;
    }

    @Override
    public String getUid() {
        return realmCard().getUid();
    }

    public void setUid(String uid) {
        realmCard().setUid(uid);
    }

    public String getImage() {
        return realmCard().getImage();
    }

    public void setImage(String image) {
        realmCard().setImage(image);
    }

    public String getBackground() {
        return realmCard().getBackground();
    }

    public void setBackground(String background) {
        realmCard().setBackground(background);
    }

    public String getSituation() {
        return realmCard().getSituation();
    }

    public void setSituation(String situation) {
        realmCard().setSituation(situation);
    }

    public String getQuestion() {
        return realmCard().getQuestion();
    }

    public void setQuestion(String question) {
        realmCard().setQuestion(question);
    }

    public String getCommentCaption() {
        return realmCard().getCommentCaption();
    }

    public void setCommentCaption(String commentCaption) {
        realmCard().setCommentCaption(commentCaption);
    }

    public String getButtonCaption() {
        return realmCard().getButtonCaption();
    }

    public void setButtonCaption(String buttonCaption) {
        realmCard().setButtonCaption(buttonCaption);
    }

    /**
     * noAnswerAllowed and commentEnabled are plain stored flags; no rule here links commentEnabled
     * to commentThreshold or commentCaption.
     */
    public boolean isNoAnswerAllowed() {
        return realmCard().isNoAnswerAllowed();
    }

    public void setNoAnswerAllowed(boolean noAnswerAllowed) {
        realmCard().setNoAnswerAllowed(noAnswerAllowed);
    }

    public boolean isCommentEnabled() {
        return realmCard().isCommentEnabled();
    }

    public void setCommentEnabled(boolean commentEnabled) {
        realmCard().setCommentEnabled(commentEnabled);
    }

    /**
     * type is a plain int on the shared Realm class; nothing here ties it to the entity name of
     * the card-type bases.
     */
    public int getType() {
        return realmCard().getType();
    }

    public void setType(int type) {
        realmCard().setType(type);
    }

    /**
     * commentThreshold is an int passed through with no range check.
     */
    public int getCommentThreshold() {
        return realmCard().getCommentThreshold();
    }

    public void setCommentThreshold(int commentThreshold) {
        realmCard().setCommentThreshold(commentThreshold);
    }

    /**
     * position is stored as given; nothing here keeps positions unique or contiguous.
     */
    public int getPosition() {
        return realmCard().getPosition();
    }

    public void setPosition(int position) {
        realmCard().setPosition(position);
    }

    public int getLayout() {
        return realmCard().getLayout();
    }

    public void setLayout(int layout) {
        realmCard().setLayout(layout);
    }

    /**
     * The three centering flags (whole content, recto, verso) are stored independently, and none
     * implies another.
     */
    public boolean isCenterVersoContent() {
        return realmCard().isCenterVersoContent();
    }

    public void setCenterVersoContent(boolean centerVersoContent) {
        realmCard().setCenterVersoContent(centerVersoContent);
    }

    public boolean isCenterRectoContent() {
        return realmCard().isCenterRectoContent();
    }

    public void setCenterRectoContent(boolean centerRectoContent) {
        realmCard().setCenterRectoContent(centerRectoContent);
    }

    public boolean isToBeDone() {
        return realmCard().isToBeDone();
    }

    public void setToBeDone(boolean toBeDone) {
        realmCard().setToBeDone(toBeDone);
    }

    public boolean isDisplayed() {
        return realmCard().isDisplayed();
    }

    public void setDisplayed(boolean displayed) {
        realmCard().setDisplayed(displayed);
    }

    public boolean isChecked() {
        return realmCard().isChecked();
    }

    public void setChecked(boolean checked) {
        realmCard().setChecked(checked);
    }

    /**
     * timestamp is a long stored as given; this class sets no unit or clock.
     */
    public long getTimestamp() {
        return realmCard().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmCard().setTimestamp(timestamp);
    }

    public boolean isRightAnswered() {
        return realmCard().isRightAnswered();
    }

    public void setRightAnswered(boolean rightAnswered) {
        realmCard().setRightAnswered(rightAnswered);
    }

    public boolean isCenterContent() {
        return realmCard().isCenterContent();
    }

    public void setCenterContent(boolean centerContent) {
        realmCard().setCenterContent(centerContent);
    }

    /**
     * Nothing here increments the count; callers set the new value themselves.
     */
    public int getPresentedCount() {
        return realmCard().getPresentedCount();
    }

    public void setPresentedCount(int presentedCount) {
        realmCard().setPresentedCount(presentedCount);
    }

    /**
     * Returns RootObject's ImmutableList of wrapped sequences. Changes go through the set, add and
     * remove methods below.
     */
    public ImmutableList<Sequence> getRelatedSequences() {
        return entitiesOf(realmCard().getRelatedSequences());
    }

    /**
     * relatedSequences passes null as the last argument, unlike setSequence, which names 'cards'.
     * The two are separate properties.
     */
    public void setRelatedSequences(List<? extends Sequence> relatedSequences) {
        setRelationships("relatedSequences", relatedSequences, null);
    }

    /**
     * The property name is a string that has to match the RealmCard field name, and the compiler
     * does not check it.
     */
    public void addRelatedSequencesObject(Sequence value) {
        addRelationship("relatedSequences", value, null);
    }

    public void removeRelatedSequencesObject(Sequence value) {
        removeRelationship("relatedSequences", value, null);
    }

    public ImmutableList<SequenceNotion> getRelatedSequenceNotions() {
        return entitiesOf(realmCard().getRelatedSequenceNotions());
    }

    /**
     * Passes 'cards' as the last argument, as setSequence does for its own link.
     */
    public void setRelatedSequenceNotions(List<? extends SequenceNotion> relatedSequenceNotions) {
        setRelationships("relatedSequenceNotions", relatedSequenceNotions, "cards");
    }

    public void addRelatedSequenceNotionsObject(SequenceNotion value) {
        addRelationship("relatedSequenceNotions", value, "cards");
    }

    public void removeRelatedSequenceNotionsObject(SequenceNotion value) {
        removeRelationship("relatedSequenceNotions", value, "cards");
    }

    /**
     * The five block lists for question, comment, recto, verso and answers all pass null as the
     * last argument; only cardBlocks names the block's card side.
     */
    public ImmutableList<Block> getBlocksQuestion() {
        return entitiesOf(realmCard().getBlocksQuestion());
    }

    /**
     * Replacing a block list goes through setRelationships; with null as the last argument, no
     * property on the block side is named.
     */
    public void setBlocksQuestion(List<? extends Block> blocksQuestion) {
        setRelationships("blocksQuestion", blocksQuestion, null);
    }

    public void addBlocksQuestionObject(Block value) {
        addRelationship("blocksQuestion", value, null);
    }

    public void removeBlocksQuestionObject(Block value) {
        removeRelationship("blocksQuestion", value, null);
    }

    public ImmutableList<Block> getBlocksComment() {
        return entitiesOf(realmCard().getBlocksComment());
    }

    public void setBlocksComment(List<? extends Block> blocksComment) {
        setRelationships("blocksComment", blocksComment, null);
    }

    public void addBlocksCommentObject(Block value) {
        addRelationship("blocksComment", value, null);
    }

    public void removeBlocksCommentObject(Block value) {
        removeRelationship("blocksComment", value, null);
    }

    public ImmutableList<Block> getBlocksRecto() {
        return entitiesOf(realmCard().getBlocksRecto());
    }

    public void setBlocksRecto(List<? extends Block> blocksRecto) {
        setRelationships("blocksRecto", blocksRecto, null);
    }

    public void addBlocksRectoObject(Block value) {
        addRelationship("blocksRecto", value, null);
    }

    public void removeBlocksRectoObject(Block value) {
        removeRelationship("blocksRecto", value, null);
    }

    public ImmutableList<Block> getBlocksVerso() {
        return entitiesOf(realmCard().getBlocksVerso());
    }

    public void setBlocksVerso(List<? extends Block> blocksVerso) {
        setRelationships("blocksVerso", blocksVerso, null);
    }

    public void addBlocksVersoObject(Block value) {
        addRelationship("blocksVerso", value, null);
    }

    public void removeBlocksVersoObject(Block value) {
        removeRelationship("blocksVerso", value, null);
    }

    public ImmutableList<Block> getBlocksAnswers() {
        return entitiesOf(realmCard().getBlocksAnswers());
    }

    public void setBlocksAnswers(List<? extends Block> blocksAnswers) {
        setRelationships("blocksAnswers", blocksAnswers, null);
    }

    public void addBlocksAnswersObject(Block value) {
        addRelationship("blocksAnswers", value, null);
    }

    public void removeBlocksAnswersObject(Block value) {
        removeRelationship("blocksAnswers", value, null);
    }

    /**
     * blocks is a further list with no named other side. It is separate from cardBlocks, which
     * delete walks.
     */
    public ImmutableList<Block> getBlocks() {
        return entitiesOf(realmCard().getBlocks());
    }

    public void setBlocks(List<? extends Block> blocks) {
        setRelationships("blocks", blocks, null);
    }

    public void addBlocksObject(Block value) {
        addRelationship("blocks", value, null);
    }

    public void removeBlocksObject(Block value) {
        removeRelationship("blocks", value, null);
    }

    /**
     * cardBlocks names 'card' as the other side, matching AbstractBlock.setCard, which names
     * 'cardBlocks'.
     */
    public ImmutableList<Block> getCardBlocks() {
        return entitiesOf(realmCard().getCardBlocks());
    }

    public void setCardBlocks(List<? extends Block> cardBlocks) {
        setRelationships("cardBlocks", cardBlocks, "card");
    }

    public void addCardBlocksObject(Block value) {
        addRelationship("cardBlocks", value, "card");
    }

    public void removeCardBlocksObject(Block value) {
        removeRelationship("cardBlocks", value, "card");
    }

    /**
     * Wraps the Realm link as a Sequence entity; setSequence passes 'cards' as the other side.
     */
    public Sequence getSequence() {
        return entityOf(realmCard().getSequence());
    }

    public void setSequence(Sequence sequence) {
        setRelationship("sequence", sequence, "cards");
    }

    /**
     * Deletes the card with the blocks it owns.
     */
    @Override
    public void delete() {
        // Blocks are deleted before super.delete, while the card and its cardBlocks list can still
        // be read. Only cardBlocks is walked; blocks held only in the question, comment, recto,
        // verso, answers or blocks lists are not deleted by this method.
        for (Block block : getCardBlocks()) {
            block.delete();
        }
        super.delete();
    }
}
