/*
 * Base dialog fragment that shows an optional icon above a ViewFlipper of content pages and styles
 * the dialog window. The lifecycle drives the setup: onCreateView inflates and binds the layout,
 * onViewCreated and onActivityCreated apply colours, flip animations and the icon, and onResume
 * sizes the window. Subclasses supply the static icon drawable and may set animatedIcon and
 * iconResourceID before onActivityCreated runs. Pages are added and flipped through EventBus
 * events delivered to subscribed instances.
 */
package com.cylelix.lom.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.LottieUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.greenrobot.eventbus.Subscribe;

public abstract class PictoDialogFragment extends AbstractDialogFragment
{
    @BindView(R.id.picto_layout)
    protected FrameLayout pictoLayout;
    @BindView(R.id.picto)
    protected SimpleDraweeView pictoView;
    @BindView(R.id.animation_view)
    protected LottieAnimationView animationView;
    @BindView(R.id.content_layout)
    protected ViewFlipper viewFlipper;

    /**
     * Chooses a Lottie animation over a static image; an iconResourceID of -1 means no resource.
     */
    protected boolean animatedIcon;
    protected int iconResourceID = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar; a theme of 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses can swap the layout through getLayoutResource, but the new layout must
        // contain content_layout because that binding is required.
        View view = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewFlipper.setBackgroundColor(StyleManager.sharedInstance().colorForKey("training.popup.background"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.BadgeDialogAnimation;
        // A colour of 0 is fully transparent, so only the styled views draw a background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The default direction is forward; ShowPreviousEvent swaps these for the reverse slides.
        viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_left);

        if (getView() != null){
            getView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("popup.background"));
        }

        // Runs after the views are bound, and by this point the subclass must have set the icon
        // fields.
        configurePicto();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is repeated on each resume and is recomputed from the current screen width.
        resizeDialog();
    }

    protected void resizeDialog(){
        // With a base of 1, getFraction returns the plain fraction. For example, 0.8 on a
        // 1080-pixel-wide screen gives a width of 864.
        float percentage = getResources().getFraction(R.fraction.dialog_width_percentage, 1, 1);

        // Width is a fraction of the screen width, height wraps the content
        int queryWidth = (int) (UIUtils.getScreenWidth(getActivity()) * percentage);

        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = queryWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * Configures the Icon
     */
    protected void configurePicto()
    {
        // With no icon resource and no drawable, the whole icon area is removed; the null check
        // covers layouts without picto_layout.
        if (iconResourceID == -1 && getPictoDrawable() == null && pictoLayout != null){
            pictoLayout.setVisibility(View.GONE);
            return;
        }

        // Order of precedence is the animation, then the subclass drawable, then the tinted
        // resource.
        if (animatedIcon){
            configureAnimatedPicto(iconResourceID);
            return;
        }

        Drawable pictoDrawable = getPictoDrawable();
        if (pictoDrawable != null){
            configureStaticPicto(pictoDrawable);
            return;
        }

        if (iconResourceID != -1){
            configureStaticPicto(iconResourceID);
        }
    }

    protected void configureAnimatedPicto(int iconResource){
        LottieUtils.setLottieAnimationWithColor(animationView, iconResource, StyleManager.sharedInstance().colorForKey("popup.picto"));
    }

    protected void configureStaticPicto(int iconResource){
        if (pictoView != null){
            // The resource is tinted with the popup.picto colour and then shown as a static
            // drawable.
            configureStaticPicto(DrawableUtils.getTintedDrawable(getContext(), iconResource, StyleManager.sharedInstance().colorForKey("popup.picto")));
        }
    }

    protected void configureStaticPicto(Drawable pictoDrawable){
        // pictoView is bound as optional, so a layout without it shows no static icon.
        if (pictoView != null){
            pictoView.setImageDrawable(pictoDrawable);
        }
    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    public void addContentView(ViewGroup viewGroup)
    {
        viewFlipper.addView(viewGroup);
    }

    @Subscribe
    public void onEvent(ShowNextEvent event)
    {
        // A null viewGroup just advances to the next existing page.
        if (event.viewGroup != null)
        {
            addContentView(event.viewGroup);
        }
        viewFlipper.showNext();
    }

    @Subscribe
    public void onEvent(ShowPreviousEvent event)
    {
        // With one page or none there is nothing to go back to, so the event is ignored.
        if (viewFlipper.getChildCount() > 1)
        {
            viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_left);
            viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_right);
            viewFlipper.showPrevious();
        }
    }

    protected int getLayoutResource(){
        return R.layout.fragment_dialog_picto;
    }

    /**
     * Returns null when the subclass has no static drawable.
     */
    protected abstract Drawable getPictoDrawable();

    public static class ShowNextEvent
    {
        public ViewGroup viewGroup;

        public ShowNextEvent(ViewGroup viewGroup)
        {
            this.viewGroup = viewGroup;
        }
    }

    public static class ShowPreviousEvent { }
}
