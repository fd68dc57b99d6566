/*
 * Fresco drawee view that shows its image cropped into a circle. Each constructor applies the same
 * circular rounding and center-crop scaling to the hierarchy. Placeholder and actual images are
 * supplied through an AssetsManager, and the border is delegated to FrescoUtils.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.FrescoUtils;

public class AvatarView extends SimpleDraweeView {
    public AvatarView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Runs after the superclass constructor, because getHierarchy needs the hierarchy that
     * constructor creates.
     */
    private void init() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * The placeholder is loaded through the assets manager and center-cropped like the actual
     * image, so it fills the same circle.
     */
    public void setPlaceholder(AssetsManager assetsManager, String imageFile) {
        Drawable placeholder = assetsManager.imageForFile(imageFile);
        getHierarchy().setPlaceholderImage(placeholder, ScalingUtils.ScaleType.CENTER_CROP);

    }

    public void setBorder(int color, float width) {
        FrescoUtils.addBorder(this, color, width);
    }

    /**
     * The assets manager loads the file into this view through Fresco; the rounding and scaling
     * set in init still apply.
     */
    public void setAvatar(AssetsManager assetsManager, String imageFile) {
        assetsManager.setImageFromFileFresco(imageFile, this);
    }
}
