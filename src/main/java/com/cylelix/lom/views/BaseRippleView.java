/*
 * MaterialRippleLayout subclass that gives every constructor the same ripple: a light grey color
 * at low alpha, drawn over the content and on hover, with the click delivered after the ripple.
 * Subclasses can override initRipple to change these settings.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.balysv.materialripple.MaterialRippleLayout;

public class BaseRippleView extends MaterialRippleLayout {
    public BaseRippleView(Context context) {
        super(context);
        initRipple();
    }

    public BaseRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple();
    }

    public BaseRippleView(Context context, AttributeSet attrs, int styleRes) {
        super(context, attrs, styleRes);
        initRipple();
    }

    protected void initRipple() {
        setRippleColor(Color.parseColor("#cecece"));
        setRippleAlpha(30);
        setRippleDelayClick(true);
        setRippleOverlay(true);
        setRippleHover(true);
    }
}
