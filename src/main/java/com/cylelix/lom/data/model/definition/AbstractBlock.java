/*
 * Wraps a RealmBlock as a RootObject entity describing one content block: text, media references,
 * layout flags and sizes. Most accessors pass straight through to the Realm object. Subtitles and
 * value are stored archived and go through ObjectArchiver. The owning card is reached through
 * RootObject's relationship helpers, with cardBlocks named as the other side.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.realm.RealmBlock;

import java.util.Map;

/**
 * Entity base for a content block of a card: the accessors of RealmBlock.
 */
public abstract class AbstractBlock extends RootObject {
    public static final Class<RealmBlock> REALM_CLASS = RealmBlock.class;
    public static final String ENTITY_NAME = "Block";

    /**
     * The second name of each pair matches an accessor below. imageWidth, imageHeight, position,
     * type and the card link have accessors but are not listed.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "text", "text",
            "image", "image",
            "file", "file",
            "url", "url",
            "action", "action",
            "right", "right",
            "zoomable", "zoomable",
            "fitWidth", "fitWidth",
            "gap", "gap",
            "background", "background",
            "backgroundInsets", "backgroundInsets",
            "subtitles", "subtitles",
            "value", "value");

    public AbstractBlock(RealmBlock realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Expects realmObject to still be the RealmBlock passed to the constructor.
     */
    private RealmBlock realmBlock() {
        return (RealmBlock) realmObject;
    }

    /**
     * Wraps the Realm card link as a Card entity through entityOf.
     */
    public Card getCard() {
        return entityOf(realmBlock().getCard());
    }

    /**
     * Passes 'cardBlocks' as the last argument. AbstractCard uses that list, naming 'card' from
     * its side, and deletes the blocks in it when the card is deleted.
     */
    public void setCard(Card card) {
        setRelationship("card", card, "cardBlocks");
    }

    /**
     * Image width and height are plain doubles copied through with no check of sign or range.
     */
    public double getImageWidth() {
        return realmBlock().getImageWidth();
    }

    public void setImageWidth(double imageWidth) {
        realmBlock().setImageWidth(imageWidth);
    }

    public double getImageHeight() {
        return realmBlock().getImageHeight();
    }

    public void setImageHeight(double imageHeight) {
        realmBlock().setImageHeight(imageHeight);
    }

    /**
     * Stored archived: each read decodes it with ObjectArchiver, and the setter encodes it before
     * it reaches the Realm field.
     */
    public ArchivableObject getSubtitles() {
        return ObjectArchiver.unarchiveObject(realmBlock().getSubtitles());
    }

    public void setSubtitles(ArchivableObject subtitles) {
        realmBlock().setSubtitles(ObjectArchiver.archiveObject(subtitles));
    }

    public int getPosition() {
        return realmBlock().getPosition();
    }

    public void setPosition(int position) {
        realmBlock().setPosition(position);
    }

    public String getText() {
        return realmBlock().getText();
    }

    public void setText(String text) {
        realmBlock().setText(text);
    }

    public boolean isRight() {
        return realmBlock().isRight();
    }

    public void setRight(boolean right) {
        realmBlock().setRight(right);
    }

    /**
     * Same archived storage as subtitles.
     */
    public ArchivableObject getValue() {
        return ObjectArchiver.unarchiveObject(realmBlock().getValue());
    }

    public void setValue(ArchivableObject value) {
        realmBlock().setValue(ObjectArchiver.archiveObject(value));
    }

    @Override
    public String getUid() {
        return realmBlock().getUid();
    }

    public void setUid(String uid) {
        realmBlock().setUid(uid);
    }

    /**
     * type is an int passed through as stored; nothing here interprets its values.
     */
    public int getType() {
        return realmBlock().getType();
    }

    public void setType(int type) {
        realmBlock().setType(type);
    }

    public String getBackgroundInsets() {
        return realmBlock().getBackgroundInsets();
    }

    public void setBackgroundInsets(String backgroundInsets) {
        realmBlock().setBackgroundInsets(backgroundInsets);
    }

    public String getBackground() {
        return realmBlock().getBackground();
    }

    public void setBackground(String background) {
        realmBlock().setBackground(background);
    }

    public String getAction() {
        return realmBlock().getAction();
    }

    public void setAction(String action) {
        realmBlock().setAction(action);
    }

    public String getImage() {
        return realmBlock().getImage();
    }

    public void setImage(String image) {
        realmBlock().setImage(image);
    }

    public String getUrl() {
        return realmBlock().getUrl();
    }

    public void setUrl(String url) {
        realmBlock().setUrl(url);
    }

    public String getFile() {
        return realmBlock().getFile();
    }

    public void setFile(String file) {
        realmBlock().setFile(file);
    }

    public boolean isZoomable() {
        return realmBlock().isZoomable();
    }

    public void setZoomable(boolean zoomable) {
        realmBlock().setZoomable(zoomable);
    }

    public boolean isFitWidth() {
        return realmBlock().isFitWidth();
    }

    public void setFitWidth(boolean fitWidth) {
        realmBlock().setFitWidth(fitWidth);
    }

    /**
     * gap is a double passed through as is, like the image sizes, with no range check.
     */
    public double getGap() {
        return realmBlock().getGap();
    }

    public void setGap(double gap) {
        realmBlock().setGap(gap);
    }
}
