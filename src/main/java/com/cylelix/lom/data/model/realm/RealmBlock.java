/*
 * Persisted row for one content block, linked back to its card, with its position, an integer
 * type, and the text, media and layout values a block may use. Fields a block does not use keep
 * their defaults of 0, false or null. Accessors read and write single fields, going through
 * Realm's proxy when the object is managed.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a content block of a card.
 */
public class RealmBlock extends RealmObject {
    /**
     * Link to the owning card; deleting the card nulls this link in Realm but does not delete the
     * block.
     */
    private RealmCard card;
    /**
     * Width and height are separate doubles that default to 0, so a block without image sizes
     * reports 0 for both. Dividing by imageHeight for such a block gives Infinity or NaN.
     */
    private double imageWidth;
    private double imageHeight;
    private String subtitles;
    /**
     * Order key within a card; nothing here keeps values unique, so two blocks can share a
     * position.
     */
    private int position;
    private String text;
    private boolean right;
    private String value;
    private String uid;
    /**
     * Primitive int defaulting to 0, so an unset type cannot be told apart from a type stored as
     * 0.
     */
    private int type;
    private String backgroundInsets;
    private String background;
    private String action;
    private String image;
    private String url;
    private String file;
    /**
     * zoomable and fitWidth are independent flags, both false until set.
     */
    private boolean zoomable;
    private boolean fitWidth;
    private double gap;

    public RealmCard getCard() {
        return card;
    }

    public double getImageWidth() {
        return imageWidth;
    }

    public double getImageHeight() {
        return imageHeight;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public boolean isRight() {
        return right;
    }

    public String getValue() {
        return value;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public String getBackgroundInsets() {
        return backgroundInsets;
    }

    public String getBackground() {
        return background;
    }

    public String getAction() {
        return action;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    public double getGap() {
        return gap;
    }

    public void setCard(RealmCard card) {
        this.card = card;
    }

    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBackgroundInsets(String backgroundInsets) {
        this.backgroundInsets = backgroundInsets;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    public void setGap(double gap) {
        this.gap = gap;
    }
}
