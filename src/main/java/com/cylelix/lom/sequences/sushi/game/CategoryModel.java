package com.cylelix.lom.sequences.sushi.game;

import com.cylelix.lom.data.model.impl.SequenceSushiGameCategory;

/**
 * A receiver of the sushi game: its category, and where it sits across the stage (xAnchor is a
 * fraction of the stage width, 0.5 being the middle).
 */
public class CategoryModel {

    /**
     * These are copied out of the category when the model is built, so the model does not follow
     * later changes to the category.
     */
    private final String uid;
    private final String name;
    private final String spriteUrl;
    private final float xAnchor;

    public CategoryModel(SequenceSushiGameCategory category, float xAnchor) {
        this.uid = category.getUid();
        this.name = category.getName();
        this.spriteUrl = category.getImage();
        this.xAnchor = xAnchor;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /**
     * The category's image file; Receiver falls back to the default receiver image when it is
     * missing.
     */
    public String getSpriteUrl() {
        return spriteUrl;
    }

    /**
     * Stored as given; nothing here keeps it between 0 and 1.
     */
    public float getxAnchor() {
        return xAnchor;
    }
}
