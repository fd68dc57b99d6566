package com.cylelix.lom.sequences.gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;

/**
 * libGDX's action factory, plus actions that change a given Color rather than the actor's own: the
 * colour of a label's text or of a drawable, which fade or change with the actor.
 */
public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions {

    /**
     * Takes the colour's alpha from its current value to 0 over the duration.
     */
    public static AlphaAction fadeOut(Color color, float duration) {
        // Taken from libGDX's action pool, like the library's own factory methods.
        AlphaAction action = action(AlphaAction.class);
        // The action changes this Color in place and leaves the actor's own colour alone.
        action.setColor(color);
        action.setAlpha(0);
        action.setDuration(duration);
        return action;
    }

    /**
     * Takes the colour from its current value to the end colour over the duration.
     */
    public static ColorAction color(Color color, Color end, float duration) {
        ColorAction action = action(ColorAction.class);
        action.setColor(color);
        action.setEndColor(end);
        action.setDuration(duration);
        return action;
    }
}
