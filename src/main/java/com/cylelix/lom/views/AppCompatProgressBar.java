/*
 * Lets callers set and read the colors of a ProgressBar's background, primary progress and
 * secondary progress layers through one API on every Android version. On Lollipop and later, each
 * setter passes a single-color ColorStateList to the platform tint method. On earlier versions it
 * finds the matching layer of a LayerDrawable progress drawable, applies a SRC_IN color filter to
 * it, and records the color in a map so the getter can return it. Before Lollipop, an XML-built
 * instance first has its context wrapped in the theme named by the view's theme attribute.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.appcompat.view.ContextThemeWrapper;

import com.cylelix.lom.R;

import java.util.HashMap;

public class AppCompatProgressBar extends ProgressBar {
    /**
     * Maps a layer id (android.R.id.background, progress or secondaryProgress) to the last color
     * set for it; it is written only on the pre-Lollipop path.
     */
    private HashMap<Integer, Integer> tints = new HashMap<>();
    private static final boolean isPostLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public AppCompatProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppCompatProgressBar(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
    }

    /**
     * Before Lollipop, reads a theme resource id from the attributes and wraps the context in a
     * ContextThemeWrapper for it; on Lollipop and later the context comes back unchanged.
     */
    private static Context themifyContext(Context context, AttributeSet attrs) {
        if (!isPostLollipop) {
            // Index 0 of this styleable is read as a resource id; 0 means no theme was given, so
            // no wrapper is made.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.View, 0, 0);
            int resourceId = a.getResourceId(0, 0);
            a.recycle();
            if (resourceId != 0 && (!(context instanceof ContextThemeWrapper) || ((ContextThemeWrapper) context).getThemeResId() != resourceId)) {//just skip if the theme is already applied
                context = new ContextThemeWrapper(context, resourceId);
            }
        }
        return context;
    }

    public AppCompatProgressBar(Context context) {
        this(context, null);
    }

    public AppCompatProgressBar(Context context, AttributeSet attrs) {
        // Themes the context before the superclass reads its attributes, and uses the platform's
        // default progress bar style attribute.
        this(themifyContext(context, attrs), attrs, android.R.attr.progressBarStyle);
    }

    public void setProgressBackgroundColor(int color) {
        if (isPostLollipop) {
            super.setProgressBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            applyTint(android.R.id.background, color);
        }
    }

    public void setProgressColor(int color) {
        if (isPostLollipop) {
            super.setProgressTintList(ColorStateList.valueOf(color));
        } else {
            applyTint(android.R.id.progress, color);
        }
    }

    public void setSecondaryProgressColor(int color) {
        if (isPostLollipop) {
            super.setSecondaryProgressTintList(ColorStateList.valueOf(color));
        } else {
            applyTint(android.R.id.secondaryProgress, color);
        }
    }

    /**
     * Stores the color first, so getProgressColor reports it even when the progress drawable has
     * no such layer. SRC_IN keeps the layer's shape and alpha but replaces its color.
     */
    private void applyTint(int layerId, int color) {
        tints.put(layerId, color);

        Drawable layer = getTintTarget(layerId);
        if (layer != null) {
            layer.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Reapplies the view's current drawable state so a stateful layer redraws with the new
            // filter.
            if (layer.isStateful()) {
                layer.setState(getDrawableState());
            }
        }
    }

    /**
     * Returns null when the progress drawable is missing, is not a LayerDrawable, or has no layer
     * with that id; applyTint then only records the color.
     */
    private Drawable getTintTarget(int layerId) {
        Drawable d = getProgressDrawable();
        if (d == null || !(d instanceof LayerDrawable)) {
            return null;
        }
        Drawable layer = ((LayerDrawable) d).findDrawableByLayerId(layerId);
        return layer;
    }

    /**
     * On Lollipop and later, reads the default color of the progress tint list; earlier, returns
     * the color last passed to setProgressColor.
     */
    public int getProgressColor() {
        if (isPostLollipop) {
            return getProgressTintList().getDefaultColor();
        }
        return tints.get(android.R.id.progress);
    }

}
