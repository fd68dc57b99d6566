/*
 * Shows a looping Lottie loading animation tinted with the search loader colour. init inflates,
 * binds and configures the animation once; the animation plays while the view is attached to a
 * window and is paused on detach. On attach the view also forces its width to MATCH_PARENT in
 * whatever layout params its parent gave it.
 */
package com.cylelix.lom.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SearchLoadingView extends LinearLayout
{
    @BindView(R.id.search_loading) LottieAnimationView loadingView;

    public SearchLoadingView(Context context) {
        super(context);
        init(context);
    }

    public SearchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

//   LIFECYCLE

    protected void init(Context context){
        inflate(context, getLayout(), this);
        ButterKnife.bind(this);

        // The animation must be set before tintLottie so the tint applies to the loaded
        // composition.
        loadingView.setAnimation(R.raw.animation_login_loading);

        DrawableUtils.tintLottie(loadingView, StyleManager.sharedInstance().colorForKey("search.loader.color"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Playing on attach and pausing on detach keeps the animation from running while the view
        // is off screen.
        loadingView.playAnimation();

        // Reads the layout params assigned on attach, widens them, and sets them back so the width
        // change takes effect.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paused before super so the animation stops while the view is still attached.
        loadingView.pauseAnimation();

        super.onDetachedFromWindow();
    }

    protected int getLayout(){
        return R.layout.view_search_loading;
    }
}
