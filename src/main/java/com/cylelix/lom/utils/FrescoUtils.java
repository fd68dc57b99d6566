/*
 * Sets up the drawee hierarchy of Fresco SimpleDraweeViews: placeholder images built from style
 * colours, circular rounding with a border, and focus-crop alignment to the top or bottom edge.
 * Each method changes the view's existing hierarchy in place, so calls can be combined on one
 * view. Colours come either from StyleManager keys or from ints passed in.
 */
package com.cylelix.lom.utils;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.PlaceholderDrawable;

public class FrescoUtils
{
    private FrescoUtils()
    {

    }

    /**
     * Uses the training image style keys and the no-image icon.
     */
    public static void configurePlaceholderAndBackground(SimpleDraweeView simpleDraweeView, StyleManager styleManager)
    {
        configurePlaceholderAndBackground(simpleDraweeView, styleManager.colorForKey("training.image.background"), styleManager.colorForKey("training.image.picto"), R.drawable.ic_no_image);
    }

    public static void configurePlaceholderAndBackground(SimpleDraweeView simpleDraweeView, final int backgroundColor, final int pictoColor, int iconId)
    {
        PlaceholderDrawable drawable = new PlaceholderDrawable(simpleDraweeView.getContext(), iconId, pictoColor, backgroundColor);
        // CENTER draws the placeholder at its own size in the middle of the view, without scaling.
        simpleDraweeView.getHierarchy().setPlaceholderImage(drawable, ScalingUtils.ScaleType.CENTER);
    }

    /**
     * Stacks a rectangle in the apps background colour under the app icon, which is tinted and
     * inset by a dimension resource; CENTER_CROP then fills the view with this placeholder.
     */
    public static void configurePlaceholderAndBackgroundForApps(SimpleDraweeView simpleDraweeView, StyleManager styleManager)
    {
        Drawable shape = DrawableUtils.getRectangularDrawable(styleManager.colorForKey("apps.items.background"));
        int insetPadding = simpleDraweeView.getResources().getDimensionPixelSize(R.dimen.apps_item_image_placeholder_padding);
        Drawable icon = ContextCompat.getDrawable(simpleDraweeView.getContext(), R.drawable.ic_tabs_apps);
        DrawableUtils.tintDrawable(icon, styleManager.colorForKey("apps.items.picto"));
        InsetDrawable insetDrawable = new InsetDrawable(icon, insetPadding);
        Drawable layerDrawable = new LayerDrawable(new Drawable[]{ shape, insetDrawable });
        simpleDraweeView.getHierarchy().setPlaceholderImage(layerDrawable, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * Replaces any earlier rounding with a circle; borderWidth is in pixels.
     */
    public static void addBorder(SimpleDraweeView simpleDraweeView, int borderColor, float borderWidth)
    {
        RoundingParams roundingParams = RoundingParams.asCircle();
        roundingParams.setBorder(borderColor, borderWidth);
        simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
    }

    public static void setCropTop(SimpleDraweeView simpleDraweeView)
    {
        // Focus (0.5, 0) is the horizontal centre of the top edge, so FOCUS_CROP keeps the top of
        // the image and trims the bottom.
        PointF focusPoint = new PointF(0.5f, 0.0f);
        simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        simpleDraweeView.getHierarchy().setActualImageFocusPoint(focusPoint);
    }

    public static void setBottomTop(SimpleDraweeView simpleDraweeView)
    {
        // Focus (0.5, 1) is the centre of the bottom edge, so the bottom of the image is kept when
        // cropping.
        PointF focusPoint = new PointF(0.5f, 1.0f);
        simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        simpleDraweeView.getHierarchy().setActualImageFocusPoint(focusPoint);
    }
}
