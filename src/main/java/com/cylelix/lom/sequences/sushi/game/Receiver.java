/*
 * Draws one category target near the bottom of the stage, with its name underneath. The target is
 * sized to a quarter of the stage width and centered at the category's x anchor. SortableElement
 * finds these actors on the stage and compares its own item's category with getCategoryID to score
 * a drop.
 */
package com.cylelix.lom.sequences.sushi.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.cylelix.lom.sequences.gdx.LibGDXUtils;

public class Receiver extends Actor {

    private static final float WIDTH_SCREEN_RATIO = 0.25f;
    private static final float ANCHOR_Y = 0.1f;
    private Sprite sprite;
    private String categoryName = "";
    private String categoryID = "";
    private BitmapFont font;
    private GlyphLayout layout;
    private SushiGame sushiGame;

    public Receiver(CategoryModel categoryModel, SushiGame sushiGame) {
        this.sushiGame = sushiGame;

        // If the category has no usable sprite, the game's default category image is used.
        sprite = new Sprite(sushiGame.getTextureRegionOrDefault(categoryModel.getSpriteUrl(), "ui/gameSushiGame/category.png"));
        this.categoryName = categoryModel.getName();
        this.categoryID = categoryModel.getUid();

        font = sushiGame.categoryFont;
        // The layout is measured here, before the width is set. Its width is used in draw to
        // center the name.
        layout = new GlyphLayout(font, categoryName, Color.BLACK, getWidth(), 0, true);

        setWidth(sushiGame.getStage().getWidth() * WIDTH_SCREEN_RATIO);
        float factor = sprite.getWidth() / sprite.getHeight();

        // The height follows the sprite's aspect. For example, a 1080 stage width gives a width of
        // 270, and a 3:2 sprite gives a height of 180.
        setHeight(getWidth() / factor);

        // The center y is 10% of the stage width, not of its height.
        setPosition(sushiGame.getStage().getWidth() * categoryModel.getxAnchor(),
                sushiGame.getStage().getWidth() * ANCHOR_Y,
                Align.center);

        setBounds(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(sprite, getX(), getY(), getWidth(), getHeight());
        // The name is centered under the sprite and drawn at 5% of the stage height.
        float xPosition = getX() + (getWidth() - layout.width) / 2;
        float yPosition = sushiGame.getStageHeight() * 0.05f;

        // The font object comes from the game and is the same one every receiver uses. Its alpha
        // is reset to this actor's alpha before every draw.
        font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, getColor().a);

        font.draw(batch, LibGDXUtils.getText(categoryName), xPosition, yPosition);

    }

    public String getCategoryID() {
        return categoryID;
    }

}
