/*
 * Base view for one introduction card: a subclass names the layout, and every constructor inflates
 * that layout into this view and binds the image field. configure reads an optional background
 * image and color from the card's parameter map and applies both to the image view. During paging,
 * transformPage turns the pager offset into a progress factor and hands it to the subclass's
 * entered or exited animation hook.
 */
package com.cylelix.lom.introduction;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrora.colorUtils.ColorUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;

import java.util.Map;

public abstract class IntroductionPageView extends RelativeLayout implements IntroductionPageFragment.IntroductionPageView, ViewPagerAnimatorTransform.AnimatorListener {

    private final static String BACKGROUND_IMAGE_KEY = "backgroundImage";
    private final static String BACKGROUND_COLOR_KEY = "backgroundColor";

    @BindView(R.id.image) SimpleDraweeView imageView;

    protected String backgroundImage;
    protected String backgroundColor;

    /**
     * Runs from every constructor, so getLayout is called before the subclass's own field
     * initializers have run; a subclass must return its layout id without relying on its fields.
     */
    protected void init(Context context) {
        inflate(context, getLayout(), this);
        ButterKnife.bind(this);
    }

    public IntroductionPageView(Context context) {
        super(context);
        init(context);
    }

    public IntroductionPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntroductionPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public abstract int getLayout();

    /**
     * An empty or absent color resets the background to transparent rather than keeping an earlier
     * color, while an empty or absent image leaves the current image as it is.
     */
    public void configure(Map<String, Object> parameters, AssetsManager assetsManager) {
        backgroundImage = ValuesUtils.stringFromObject(parameters.get(BACKGROUND_IMAGE_KEY));
        backgroundColor = ValuesUtils.stringFromObject(parameters.get(BACKGROUND_COLOR_KEY));
        if (!TextUtils.isEmpty(backgroundImage)) {
            assetsManager.setImageFromFileFresco(backgroundImage, imageView);
        }
        if (TextUtils.isEmpty(backgroundColor)) {
            imageView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            imageView.setBackgroundColor(ColorUtils.representedColor(backgroundColor));
        }
    }

    /**
     * Examples: position -0.25 calls animateViewExited(0.25), position 0.25 calls
     * animateViewEntered(0.75), and position 0 gives an entered factor of 1. Offsets of 2 or more
     * either way get no call, and position 1.5 gives an entered factor of -0.5.
     */
    public void transformPage(View page, float position) {
        if (position < 2.0f && position > -2.0f) {
            if (position < 0.0f) {
                animateViewExited(Math.abs(position));
            } else {
                animateViewEntered(1 - position);
            }
        }
    }

    protected abstract void animateViewEntered(float factor);
    protected abstract void animateViewExited(float factor);

}
