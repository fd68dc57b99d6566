/*
 * Builds a header made of a cover image, a blurred backdrop behind it and two side spacers, and
 * loads a picture from a file path into it through an AssetsManager. The constructor styles the
 * view with a default aspect ratio from a dimension resource, the backdrop colour from the
 * StyleManager and a tinted placeholder. configure can then replace the ratio and set the spacer
 * width from a dimension resource. One tinted placeholder drawable is kept and reused by configure
 * and showPlaceholder. The blurred copy is loaded only on tablets; on phones the backdrop shows
 * only its background colour.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class HeaderImageView extends FrameLayout {

    @BindView(R.id.cover)
    SimpleDraweeView cover;

    @BindView(R.id.blur)
    SimpleDraweeView blurImage;

    @BindView(R.id.spacer_left)
    View leftSpacer;

    @BindView(R.id.spacer_right)
    View rightSpacer;

    /**
     * Stays -1 until configure stores a dimension id. updatePadding resolves whatever this holds,
     * so configure must run before any direct call to updatePadding.
     */
    private int coverPaddingResourceID = -1;

    /**
     * Built and tinted once, then reused, so hiding and showing the placeholder never reloads or
     * re-tints the drawable.
     */
    private Drawable placeholderDrawable = null;

    public HeaderImageView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HeaderImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeaderImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        inflate(context, R.layout.header_image_view, this);
        // Binding must follow inflate because the bound ids are looked up among the children that
        // inflate just added.
        ButterKnife.bind(this);

        final TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, a reference is followed to its final value; getFloat then
        // reads it, so the resource must hold a float.
        getResources().getValue(R.dimen.fresco_training_banner_ratio, typedValue, true);
        float imageRatio = typedValue.getFloat();

        blurImage.setBackgroundColor(StyleManager.sharedInstance().colorForKey("training.image.background"));

        // Field initializers have already run by the time the constructor calls init, so this is
        // always null here and the drawable is loaded and tinted; the same guard in configure then
        // skips the reload.
        if (placeholderDrawable == null) {
            placeholderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_no_image);
            DrawableUtils.tintDrawable(placeholderDrawable, StyleManager.sharedInstance().colorForKey("training.image.picto"));
        }

        cover.getHierarchy().setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER);

        cover.setAspectRatio(imageRatio);
    }

    /**
     * Both ids name resources: the ratio must be a float value and the padding a dimension, whose
     * pixel size becomes the width of each spacer.
     */
    public void configure(int ratioResourceId, int coverPaddingResourceID) {

        final TypedValue typedValue = new TypedValue();
        getResources().getValue(ratioResourceId, typedValue, true);
        float imageRatio = typedValue.getFloat();

        cover.setAspectRatio(imageRatio);

        this.coverPaddingResourceID = coverPaddingResourceID;
        updatePadding();

        blurImage.setBackgroundColor(StyleManager.sharedInstance().colorForKey("training.image.background"));

        if (placeholderDrawable == null) {
            placeholderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_no_image);
            DrawableUtils.tintDrawable(placeholderDrawable, StyleManager.sharedInstance().colorForKey("training.image.picto"));
        }

        cover.getHierarchy().setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER);
    }

    public void updatePadding() {
        // The dimension is converted to whole pixels for the current density, so 16dp at density 2
        // becomes 32 px on each side.
        int coverPadding = getResources().getDimensionPixelSize(coverPaddingResourceID);

        // The cast holds only while the spacers sit inside a LinearLayout in the inflated layout;
        // any other parent type throws ClassCastException.
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftSpacer.getLayoutParams();
        leftParams.width = coverPadding;
        leftSpacer.setLayoutParams(leftParams);

        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightSpacer.getLayoutParams();
        rightParams.width = coverPadding;
        rightSpacer.setLayoutParams(rightParams);

        requestLayout();
    }

    public void setCover(AssetsManager assetsManager, String path) {
        // A null or empty path returns at once, leaving whatever image or placeholder was showing
        // before.
        if (TextUtils.isEmpty(path))
            return;

        assetsManager.setImageFromFileFresco(path, cover);

        if (ConfigurationManager.isTablet()) {
            // The blur is applied to the same file that fills the cover, so the backdrop always
            // matches the picture in front of it.
            assetsManager.setBlurredImageFromFileFresco(path, blurImage, 10, 8);
        }
    }

    /**
     * Passing false sets a null placeholder, so the cover stays blank until an image loads; true
     * restores the shared tinted drawable.
     */
    public void showPlaceholder(boolean show) {
        if (show)
            cover.getHierarchy().setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER);
        else
            cover.getHierarchy().setPlaceholderImage(null);
    }

    public SimpleDraweeView getCover() {
        return cover;
    }

}
