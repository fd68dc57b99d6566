/*
 * Base for a dialog that shows a sequence of screens in a ViewFlipper, with a pictogram above
 * them. Screens are added with addNewScreen or addNewScreenAndGo, or through a posted
 * ShowNextEvent, and are navigated with showNext and showPrevious. When a slide-in animation ends,
 * flipListener calls updateDialog, which reads the icon settings of the displayed screen and picks
 * an animated or static pictogram. Every child of the flipper must be a DialogView, since
 * updateDialog casts the displayed child. The flipper animations are set in onActivityCreated,
 * before onResume attaches the listener.
 */
package com.cylelix.lom.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.LottieUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.Subscribe;

public abstract class AbstractDialogContainerFragment extends AbstractDialogFragment
{
    private static final long ANIMATION_DURATION = 500;
    @BindView(R.id.picto_layout)
    protected FrameLayout pictoLayout;
    @BindView(R.id.picto)
    protected SimpleDraweeView pictoView;
    @BindView(R.id.animation_view)
    protected LottieAnimationView animationView;
    @BindView(R.id.content_layout)
    protected ViewFlipper viewFlipper;

    protected LocalizationManager localization;
    /**
     * These four icon fields mirror the displayed screen; -1 and null mean no icon of that kind.
     */
    private int iconLottieResID = -1;
    private int iconVectorResID = -1;
    private String iconStaticPath = null;
    private Drawable iconDrawable = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 drops the dialog title bar and keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        localization = LocalizationManager.sharedInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        configureDialog();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resizeDialog();
        // Reattaches the listener on each resume. The in-animation exists here because
        // configureDialog set it in onActivityCreated, which runs before onResume.
        viewFlipper.getInAnimation().setAnimationListener(flipListener);
    }

    private void configureDialog()
    {
        Window window = getDialog().getWindow();
        if(window != null)
        {
            window.getAttributes().windowAnimations = R.style.BadgeDialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_left);
        if(pictoView != null)
        {
            pictoView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }

        if(getView() != null) {
            getView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("popup.background"));
        }
    }

    protected void resizeDialog()
    {
        // The width is the screen width times the dialog_width_percentage fraction, and the height
        // follows the content. For example, a 1080 px screen with a fraction of 0.9 gives a 972 px
        // wide dialog.
        int width = (int)(UIUtils.getScreenWidth(getActivity()) * getResources().getFraction(R.fraction.dialog_width_percentage, 1, 1));
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getDialog().getWindow().setAttributes(params);
    }

    protected void updateDialog() {
        // getChildAt returns null when the flipper is empty, which the check below handles. Any
        // child that is not a DialogView fails the cast.
        DialogView viewAtIndex = (DialogView) viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
        if(viewAtIndex != null) {
            iconLottieResID = viewAtIndex.getIconLottieResourceID();
            iconStaticPath = viewAtIndex.getIconStaticPath();
            iconVectorResID = viewAtIndex.getIconVectorResourceID();
            iconDrawable = viewAtIndex.getIconDrawable();

            configurePicto();
        }
    }

    /*****************************************************
     * Picto
     *****************************************************/

    private void configurePicto() {
        // When the screen sets no icon of any kind, the picto area is hidden.
        if (iconLottieResID == -1 && iconVectorResID == -1 && iconStaticPath == null && iconDrawable == null && pictoLayout != null) {
            pictoLayout.setVisibility(View.GONE);
        } else {
            if (pictoLayout != null) {
                pictoLayout.setVisibility(View.VISIBLE);
            }
            // Order of preference is the Lottie animation, then an image loaded from the asset
            // file path, then the vector resource, then the given drawable. For example, a screen
            // with both a vector ID and a drawable shows the tinted vector.
            if (iconLottieResID != -1) {
                configureAnimatedPicto(iconLottieResID);
            } else {
                Drawable drawable = AssetsManager.Companion.sharedInstance().imageForFile(iconStaticPath);
                if (drawable != null) {
                    configureStaticPicto(drawable);
                } else if (iconVectorResID != -1) {
                    configureStaticPicto(iconVectorResID);
                } else if (iconDrawable != null) {
                    configureStaticPicto(iconDrawable);
                }
            }
        }
    }

    private void configureAnimatedPicto(int iconLottieResID) {
        LottieUtils.setLottieAnimationWithColor(animationView, iconLottieResID, StyleManager.sharedInstance().colorForKey("popup.picto"));
        showAnimation(true);
    }

    private void configureStaticPicto(int iconResID) {
        if(pictoView != null) {
            // The vector resource is tinted with the popup.picto style colour, the same colour
            // applied to Lottie animations.
            configureStaticPicto(DrawableUtils.getTintedDrawable(getContext(), iconResID, StyleManager.sharedInstance().colorForKey("popup.picto")));
        }
    }

    private void configureStaticPicto(Drawable drawable) {
        if(pictoView != null) {
            pictoView.setImageDrawable(drawable);
            showAnimation(false);
        }
    }

    private void showAnimation(boolean show) {
        if(pictoView != null)
        {
            // The static and animated pictograms are exclusive: one view is shown and the other is
            // gone.
            pictoView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if(animationView != null)
        {
            animationView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void addNewScreen(ViewGroup viewGroup)
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewFlipper.addView(viewGroup, params);
        // Stays on the current screen but refreshes the picto now, because no slide runs. If the
        // flipper was empty, the new screen becomes the displayed child.
        updateDialog();
    }

    protected void addNewScreenAndGo(ViewGroup viewGroup)
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewFlipper.addView(viewGroup, params);
        // showNext moves only when a later screen exists, which the added view ensures. The picto
        // then updates after the slide ends.
        showNext();
    }

    protected void removeLastScreen()
    {
        // The first screen is never removed.
        if(viewFlipper.getDisplayedChild() == 0)
        {
            return;
        }
        else if(viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 1)
        {
            // When the last screen is showing, slide back first and remove it only after
            // ANIMATION_DURATION (500 ms), so the leaving view is not detached during the
            // transition. For example, with three screens and index 2 showing, index 1 appears and
            // index 2 is removed half a second later.
            showPrevious();
            viewFlipper.postDelayed(() -> viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1), ANIMATION_DURATION);
        }
        else
        {
            // Otherwise the last screen is not displayed and can be removed at once. For example,
            // with index 1 of 3 showing, index 2 is removed immediately.
            viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
        }
    }

    /*****************************************************
     * Utils
     *****************************************************/

    protected int getLayoutResource()
    {
        return R.layout.fragment_dialog_picto;
    }

    public void showNext()
    {
        if(viewFlipper.getDisplayedChild() < viewFlipper.getChildCount() - 1)
        {
            // Directions are reset on every call because showPrevious swaps them. setInAnimation
            // loads a new Animation, so the listener must be attached again, or updateDialog would
            // not run after the slide.
            viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_right);
            viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_left);
            viewFlipper.getInAnimation().setAnimationListener(flipListener);
            viewFlipper.showNext();
        }
    }

    public void showPrevious()
    {
        if(viewFlipper.getDisplayedChild() > 0)
        {
            viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_left);
            viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_right);
            viewFlipper.getInAnimation().setAnimationListener(flipListener);
            viewFlipper.showPrevious();
        }
    }

    private Animation.AnimationListener flipListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Runs once the incoming screen has finished sliding in, so the picto matches the
            // child now displayed.
            updateDialog();
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };

    /*****************************************************
     * Events
     *****************************************************/

    public static class ShowNextEvent
    {
        public ViewGroup viewGroup;
        public ShowNextEvent(ViewGroup viewGroup) { this.viewGroup = viewGroup; }
    }

    public static class ShowPreviousEvent
    {
    }

    @Subscribe
    public void onEvent(final ShowNextEvent event)
    {
        // Events arrive only while the fragment is registered, between onStart and onStop in the
        // parent class. A null view group is ignored.
        if(event.viewGroup != null)
        {
            addNewScreenAndGo(event.viewGroup);
        }
    }

    @Subscribe
    public void onEvent(final ShowPreviousEvent event)
    {
        showPrevious();
    }
}
