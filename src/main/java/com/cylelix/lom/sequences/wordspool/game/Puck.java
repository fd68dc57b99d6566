/*
 * Draggable puck image backed by a Box2D circle body, with world positions taken as stage
 * coordinates times 0.05. Touching the puck attaches a mouse joint anchored to the game's ground
 * wall, dragging moves the joint target and releasing destroys it. Each frame copies the body's
 * position and angle onto the actor and, while the puck is not held, tests the enabled corners.
 * Reaching one destroys the body, fades the puck out, reports the corner and rebound count to the
 * game and respawns the puck at the stage centre.
 */
package com.cylelix.lom.sequences.wordspool.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class Puck extends Image {

    /**
     * The puck is a square a quarter of the stage width on each side.
     */
    private static final float PUCK_RELATIVE_RATIO = 0.25f;
    /**
     * Squared, so the puck's centre must come within 200 stage units of a corner.
     */
    private static final float SQ_CORNER_THRESHHOLD = 200f * 200f;
    private static final float DENSITY = 0.3f;
    private static final float FRICTION = 0.1f;
    private static final float RESTITUTION = 0.8f;
    private static final float LINEAR_DAMPING = 0.5f;
    private static final float ANGULAR_DAMPING = 0.5f;
    private static final float MOUSE_FREQUENCY = 5f;
    private static final float MOUSE_DAMPING = 0.5f;
    private static final float MOUSE_MAX_FORCE = 100000f;

    private static final float DURATION_SCALE = 0.2f;
    private static final float RESPAWN_SCALE = 2f;

    private static final float DURATION_FADE_OUT = 0.2f;

    private final WordsPoolGame game;
    private final World world;
    private final Stage stage;
    private final TextureRegion region;
    /**
     * Scratch values for the puck centre, rewritten by each sqDist call.
     */
    private float x2;
    private float y2;

    private Body body;
    private MouseJoint mouseJoint;
    /**
     * Reused for every drag so no vector is allocated per event.
     */
    private Vector2 target = new Vector2();
    /**
     * Contacts ended since the last grab, release or reset; sent with each answer.
     */
    private int reboundCount;

    public Puck(TextureRegion region, WordsPoolGame game) {
        super(new TextureRegionDrawable(region), Scaling.fit, Align.center);

        float w = game.getStage().getWidth();
        setWidth(w * PUCK_RELATIVE_RATIO);
        setHeight(w * PUCK_RELATIVE_RATIO);
        setOrigin(Align.center);

        this.game = game;
        world = game.getWorld();
        stage = game.getStage();
        this.region = region;

        addListener(new InputListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (mouseJoint != null) {
                    // Stage coordinates are scaled by 0.05 into world units.
                    mouseJoint.setTarget(target.set(event.getStageX() * 0.05f, event.getStageY() * 0.05f));
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Ignores touches while no body exists, between a corner hit and the respawn, or
                // while another touch already holds the joint.
                if (body == null || mouseJoint != null) {
                    return false;
                }
                MouseJointDef def = new MouseJointDef();
                def.bodyA = game.getGroundWall();
                def.bodyB = body;
                def.collideConnected = true;
                def.target.set(body.getPosition());
                // Scaling by mass keeps the pull the same whatever the density gives.
                def.maxForce = body.getMass() * MOUSE_MAX_FORCE;
                def.dampingRatio = MOUSE_DAMPING;
                def.frequencyHz = MOUSE_FREQUENCY;
                mouseJoint = (MouseJoint) world.createJoint(def);
                // Wakes the body in case Box2D put it to sleep, so it follows the joint at once.
                body.setAwake(true);

                reboundCount = 0;

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (mouseJoint != null) {
                    world.destroyJoint(mouseJoint);
                    mouseJoint = null;

                    reboundCount = 0;
                }
            }
        });

        createCollisionListener();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (body != null) {
            // Dividing by 0.05 converts back to stage units, and half the size is subtracted so
            // the actor's centre sits on the body.
            setX(body.getPosition().x / 0.05f - getWidth() / 2);
            setY(body.getPosition().y / 0.05f - getHeight() / 2);
            setRotation((float) Math.toDegrees(body.getAngle()));

            // Corners are only tested while the puck is not held, so it must be released before it
            // can score.
            if (mouseJoint == null) {
                checkCorners();
            }
        }
    }

    private void createCollisionListener() {
        // Replaces the world's contact listener, and every contact that ends in the world counts
        // as a rebound, not only the puck's.
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
            }

            @Override
            public void endContact(Contact contact) {
                reboundCount++;
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
            }
        });
    }

    /**
     * reset first moves the actor to the stage centre, so the new body is created there with a
     * radius of half the width; the puck then grows to double size and back over 0.2 s each.
     */
    public void respawn() {
        reset();
        createBody(getX() + getWidth() / 2, getY() + getHeight() / 2, getWidth() / 2);

        addAction(Actions.sequence(
                Actions.scaleTo(RESPAWN_SCALE, RESPAWN_SCALE, DURATION_SCALE),
                Actions.scaleTo(1, 1, DURATION_SCALE)
        ));
    }

    public void reset() {
        float x = stage.getWidth() / 2;
        float y = stage.getHeight() / 2;

        reboundCount = 0;

        setX(x - getWidth() / 2);
        setY(y - getHeight() / 2);

        // Restores full opacity after the fade-out from a corner hit.
        getColor().set(1, 1, 1, 1);
    }

    private void createBody(float x, float y, float radius) {
        destroyBody();

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x * 0.05f, y * 0.05f);
        bodyDef.linearDamping = LINEAR_DAMPING;
        bodyDef.angularDamping = ANGULAR_DAMPING;

        body = world.createBody(bodyDef);

        CircleShape shape = new CircleShape();
        shape.setRadius(radius * 0.05f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = DENSITY;
        fixtureDef.friction = FRICTION;
        fixtureDef.restitution = RESTITUTION;

        body.createFixture(fixtureDef);

        // Box2D copies the shape into the fixture, so the shape can be released here.
        shape.dispose();
    }

    private void destroyBody() {
        // The joint goes first because it references the body.
        if (mouseJoint != null) {
            world.destroyJoint(mouseJoint);
            mouseJoint = null;
        }
        if (body != null) {
            world.destroyBody(body);
            body = null;
        }
    }

    private void checkCorners() {
        // Corners are tested in this order: top left is always enabled, bottom right needs 2
        // categories, bottom left 3 and top right exactly 4. A near but disabled corner ends the
        // chain and nothing is reported.
        if (sqDist(0, stage.getHeight()) < SQ_CORNER_THRESHHOLD) {
            onCornerTouched(WordsPoolGame.Corner.TOP_LEFT);
        } else if (sqDist(stage.getWidth(), stage.getHeight()) < SQ_CORNER_THRESHHOLD) {
            if (game.getCategoryCount() == 4) {
                onCornerTouched(WordsPoolGame.Corner.TOP_RIGHT);
            }
        } else if (sqDist(0, 0) < SQ_CORNER_THRESHHOLD) {
            if (game.getCategoryCount() >= 3) {
                onCornerTouched(WordsPoolGame.Corner.BOTTOM_LEFT);
            }
        } else if (sqDist(stage.getWidth(), 0) < SQ_CORNER_THRESHHOLD) {
            if (game.getCategoryCount() >= 2) {
                onCornerTouched(WordsPoolGame.Corner.BOTTOM_RIGHT);
            }
        }
    }

    private void onCornerTouched(WordsPoolGame.Corner corner) {
        // With the body gone, act skips the corner test, so one hit is reported only once before
        // the respawn.
        destroyBody();
        addAction(Actions.sequence(
                Actions.fadeOut(DURATION_FADE_OUT),
                Actions.run(() -> respawn())
        ));

        // Copied because the respawn resets the field, and that can happen before the posted
        // runnable runs.
        final int reboundCount = this.reboundCount;

        Gdx.app.postRunnable(() -> game.onAnswered(corner, reboundCount));
    }

    private float sqDist(float x1, float y1) {
        // Distance is measured from the puck's centre, not its lower-left corner.
        x2 = getX() + getWidth() / 2;
        y2 = getY() + getHeight() / 2;
        return ((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1));
    }
}
