/*
 * Shows one item on the conveyor. The item slides from the left edge to the right in crossingTime
 * seconds and can be dragged onto a receiver. A drop inside a receiver's circle reports the answer
 * to SushiGame, shows a right or wrong icon, and shrinks the item away. A drop elsewhere springs
 * the item back onto the conveyor, or discards it if its conveyor position has already left the
 * stage. An item that slides off the right edge unsorted goes back into the spawner's queue.
 */
package com.cylelix.lom.sequences.sushi.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.sequences.gdx.LibGDXUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

public class SortableElement extends Actor {

    /**
     * The width is a fraction of the stage width, and the ratio is width over height for the actor
     * box.
     */
    private static final float DEFAULT_SUSHI_WIDTH = 0.35f;
    private static final float DEFAULT_SUSHI_RATIO = 1.8f;
    private static final float FADE_DURATION = 0.3f;
    private static final float Y_ANCHOR = 0.475f;
    private static final float FONT_Y_ANCHOR = 0.09f;
    private static final float ELASTIC_MOVEMENT_DURATION = 0.3f;

    // Sprites
    private Sprite sushiSprite;
    private float spriteWidth;
    private float spriteHeight;
    private float spriteXPosition;

    // Font
    private float fontPosX;
    private float fontPosY;
    private GlyphLayout fontLayout;

    private BitmapFont font;
    private Label textLabel;
    private Container textContainer;

    private ElementType type;
    private String elementValue;
    /**
     * Seconds needed to travel one stage width. act divides by it, so it must be positive.
     */
    private float crossingTime;
    /**
     * While this is true, act moves the item. It is false during a drag and during the
     * spring-back.
     */
    private boolean isAutomatic;
    /**
     * These track the item's conveyor position, which act advances every frame even while the item
     * is held. Release uses it as the spring-back target.
     */
    private float lastXPosition;
    private float newXPosition;
    /**
     * The y at touch-down, so release returns the item to the conveyor height.
     */
    private float yPosOnTouch;
    private ItemModel itemModel;
    private SushiGame sushiGame;

    public SortableElement(ItemModel itemModel, SushiGame sushiGame) {
        this.crossingTime = 8f;
        this.isAutomatic = true;
        this.lastXPosition = 0f;
        this.newXPosition = 0f;
        this.yPosOnTouch = 0f;

        this.itemModel = itemModel;
        // The configured value replaces the 8 second default.
        this.crossingTime = ValuesUtils.floatFromObject(ConfigurationManager.sharedInstance().
                valueForApplicationConfigurationKey("games.sushiGame.crossingTime"));
        this.sushiGame = sushiGame;

        type = itemModel.getElementType();
        elementValue = itemModel.getElementValue();
        font = this.sushiGame.itemFont;

        setWidth(this.sushiGame.getStage().getWidth() * DEFAULT_SUSHI_WIDTH);
        // For example, a 1080 stage width gives a 378 by 210 box.
        setHeight(getWidth() / DEFAULT_SUSHI_RATIO);

        if (type == ElementType.IMAGE) {
            sushiSprite = new Sprite(this.sushiGame.getTextureRegion(elementValue));
        }
        else {
            // On va choisir un sushi random
            int randomSushiID = MathUtils.random(0, this.sushiGame.getDefaultSushisImages().size() - 1);
            String randomSushiFile = this.sushiGame.getDefaultSushisImages().get(randomSushiID);

            sushiSprite = new Sprite(this.sushiGame.getTextureRegion(randomSushiFile));
            String text = LibGDXUtils.getText(elementValue);
            // Text wraps at the item's width, and the measured layout sizes the label container.
            fontLayout = new GlyphLayout(font, text, Color.BLACK, getWidth(), 0, true);
            textLabel = new Label(text, new Label.LabelStyle(sushiGame.itemFont, sushiGame.itemColor));
            textContainer = new Container<Label>(textLabel);
            textContainer.setTransform(true);
            textContainer.setSize(fontLayout.width, fontLayout.height);
        }

        float factor = sushiSprite.getWidth() / sushiSprite.getHeight();
        // The sprite fills the item width and keeps its own aspect.
        sushiSprite.setSize(getWidth(), getWidth() / factor);

        float max = this.sushiGame.getStage().getHeight() * 0.37500003f;
        // The sprite height is capped at 37.5% of the stage height, with the width scaled to
        // match. For example, with a 1920 stage height and a 378 width, a 1:2.5 sprite would be
        // 945 high, so it becomes 288 by 720.
        if (sushiSprite.getHeight() > max)
            sushiSprite.setSize(getWidth() * max / sushiSprite.getHeight(), max);

        spriteWidth = sushiSprite.getWidth();
        spriteHeight = sushiSprite.getHeight();
        // getX() is still 0 here, so this offset is in local coordinates, which is what touchDown
        // compares against.
        spriteXPosition = getX() + (getWidth() - spriteWidth) / 2;

        // On met l'ancre au milieu de l'élément
        setOrigin(getWidth() / 2, getHeight() / 2);

        // placing the element just off the left edge of the stage
        setPosition(-getWidth(), this.sushiGame.getStage().getHeight() * Y_ANCHOR);
        setBounds(getX(), getY(),
                getWidth(), getHeight());

        // This seeds the conveyor position so the first act continues from just off-screen.
        lastXPosition = getX();

        addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // On vérifie que le clic est sur l'image
                if (x <= spriteXPosition + spriteWidth && x >= spriteXPosition && y <= spriteHeight) {
                    toFront();
                    yPosOnTouch = getY();
                    isAutomatic = false;
                    return super.touchDown(event, x, y, pointer, button);
                }
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                toFront();
                // x and y are local to the actor, so moving by their offset from the center keeps
                // the item centered under the finger.
                moveBy(x - getWidth() / 2, y - getHeight() / 2);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Receivers are scanned in stage order. The first whose circle contains the item's
                // center takes the drop.
                for (Actor category : getStage().getActors()) {
                    if (category instanceof Receiver) {
                        // The radius is 0.75 of the receiver's width, so a 270-wide receiver
                        // accepts centers within 202.5 of its middle.
                        Circle hitZone = new Circle(category.getX() + category.getWidth() / 2,
                                category.getY() + category.getHeight() / 2,
                                category.getWidth() * 0.75f);
                        if (hitZone.contains(getX() + getWidth() / 2, getY() + getHeight() / 2)) {
                            // Category ids are compared without regard to case.
                            boolean isRight = itemModel.getCategoryID().equalsIgnoreCase(((Receiver) category).getCategoryID());
                            getStage().addActor(
                                    new FloatingImage(category.getX() + category.getWidth() / 2, category.getY() + category.getHeight() / 2,
                                            new Sprite((TextureRegion) sushiGame.getTextureRegion(isRight ? "ui/gameSushiGame/right.png" : "ui/gameSushiGame/wrong.png")), sushiGame));
                            // isAutomatic stays false from here on, so act neither moves nor
                            // requeues the item while it shrinks out. The return skips the
                            // spring-back.
                            sushiGame.onAnswered(SortableElement.this, ((Receiver) category).getCategoryID(), isRight);
                            addAction(Actions.sequence(
                                    Actions.parallel(
                                            Actions.fadeOut(FADE_DURATION),
                                            Actions.scaleTo(0.01f, 0.01f, FADE_DURATION),
                                            Actions.moveBy(getWidth() / 2, getHeight() / 2, FADE_DURATION)
                                    ),
                                    Actions.removeActor()
                            ));
                            return;
                        }
                    }
                }

                // If the conveyor position passed the right edge during the drag, the item shows a
                // wrong icon and is removed. It is not requeued and not reported through
                // onAnswered.
                if (newXPosition > sushiGame.getStage().getWidth()) {
                    getStage().addActor(
                            new FloatingImage(getX() + getWidth() / 2, getY() + getHeight() / 2,
                                    new Sprite((TextureRegion) sushiGame.getTextureRegion("ui/gameSushiGame/wrong.png")), sushiGame));
                    removeActorWithScaling();
                } else {
                    // The increment is the distance the conveyor moves in the 0.3 second spring.
                    // For example, 1080 × 0.3 / 8 is 40.5, which is also what act adds over 0.3
                    // seconds at 135 per second. The item therefore lands on its moving position
                    // when automatic motion resumes.
                    float increment = sushiGame.getStage().getWidth() * 0.3f / crossingTime;
                    float normalFutureDestination = newXPosition + increment;
                    addAction(new SequenceAction(
                            Actions.moveTo(normalFutureDestination,
                                    yPosOnTouch,
                                    ELASTIC_MOVEMENT_DURATION,
                                    new Interpolation.ElasticOut(4, 6, 7, 0.5F)),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    isAutomatic = true;
                                }
                            })
                    ));
                }
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Sliding the element
        newXPosition = lastXPosition + delta * sushiGame.getStage().getWidth() / crossingTime;

        if (isAutomatic) {
            // setting position
            setPosition(newXPosition, getY());

            // Checking if the element is still visible
            checkVisibilityAndReset();
        }

        // preparing the next step
        lastXPosition = newXPosition;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Sprite size and horizontal offset follow the actor's scale, so the shrink animation
        // shrinks the drawing as well.
        sushiSprite.setSize(spriteWidth * getScaleX(), spriteHeight * getScaleY());
        sushiSprite.setPosition(getX() + (getWidth() - spriteWidth) / 2 * getScaleX(), getY());
        sushiSprite.draw(batch, getColor().a);

        if (type == ElementType.TEXT) {
            // Text is centered with the measured layout width and raised 9% of the item height
            // above its bottom.
            fontPosX = getX() + (getWidth() - fontLayout.width) / 2 * getScaleX();
            fontPosY = getY() + getHeight() * FONT_Y_ANCHOR * getScaleY();

            textContainer.setPosition(fontPosX, fontPosY);
            textContainer.setScale(getScaleX(), getScaleY());
            textContainer.draw(batch, getColor().a);
        }
    }

    private void checkVisibilityAndReset() {
        // Once the left edge passes the stage's right edge, the item is appended to the spawner
        // queue and removed at once.
        if (getX() > sushiGame.getStage().getWidth()) {
            // L'élément sorti de l'écran est remis en file d'attente
            sushiGame.getSpawner().queueElement(itemModel);
            remove();
        }
    }

    // Dans le cas où il serait abandonné dans la zone
    private void removeActorWithScaling() {
        // This uses the same shrink-and-fade as a drop on a receiver, but the item is not
        // requeued.
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.fadeOut(FADE_DURATION),
                        Actions.scaleTo(0.01f, 0.01f, FADE_DURATION),
                        Actions.moveBy(getWidth() / 2, getHeight() / 2, FADE_DURATION)
                ),
                Actions.removeActor()
        ));
    }

    public ItemModel getItemModel() {
        return itemModel;
    }

}
