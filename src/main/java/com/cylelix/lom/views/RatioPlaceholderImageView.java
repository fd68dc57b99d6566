/*
 * A SimpleDraweeView that crops its images to fill the view and takes an aspect ratio and a
 * coloured placeholder with an icon. configure sets both at once, and setImage loads a file path
 * through AssetsManager.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.FrescoUtils;

public class RatioPlaceholderImageView extends SimpleDraweeView {

    public RatioPlaceholderImageView(Context context) {
        super(context);
        init(context);
    }

    public RatioPlaceholderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatioPlaceholderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // CENTER_CROP fills the view at the fixed ratio, cutting off the overflow rather than
        // letterboxing.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }

    public void configure(float ratio,
                          @ColorInt int backgroundColor,
                          @ColorInt int pictoColor,
                          @DrawableRes int pictoDrawableId) {
        setAspectRatio(ratio);
        setPlaceholder(pictoDrawableId, backgroundColor, pictoColor);
    }

    public float getRatio() {
        return getAspectRatio();
    }

    /**
     * Unlike configure, this also turns on adjustViewBounds.
     */
    public void setRatio(float ratio) {
        setAspectRatio(ratio);
        setAdjustViewBounds(true);
    }

    public void setPlaceholder(@DrawableRes int pictoId, @ColorInt int pictoColor, @ColorInt int backgroundColor) {
        // The colours and icon id are handed to FrescoUtils, which installs the placeholder and
        // background on this view's hierarchy.
        FrescoUtils.configurePlaceholderAndBackground(this, pictoId, backgroundColor, pictoColor);
    }

    public void setImage(AssetsManager assetsManager, String path) {
        // No check on the path happens here; any empty or null value goes straight to
        // AssetsManager.
        assetsManager.setImageFromFileFresco(path, this);
    }

}
