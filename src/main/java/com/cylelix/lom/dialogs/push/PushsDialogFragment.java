/*
 * Shows a list of push messages as swipeable pages inside a styled popup, with a circle page
 * indicator under the pager. The caller hands the list to showPushsMessages, and this must happen
 * before the view is created, because onViewCreated passes the list to the pager adapter only
 * once. Taps on the content area or the close button go to dismissPopup. It uses popupDisplayed so
 * that only the first tap after display notifies the dismiss listener and pops the activity's back
 * stack.
 */
package com.cylelix.lom.dialogs.push;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;
import java.util.Map;

/**
 * use the newInstance factory method to create a PushsDialogFragment.
 */
public class PushsDialogFragment extends AbstractFragment {

    @BindView(R.id.background_image_view) protected ImageView backgroundImageView;
    @BindView(R.id.content_layout) protected View contentView;
    @BindView(R.id.close_button) protected ImageButton closeButton;
    @BindView(R.id.notification_image_view) protected ImageView imageView;
    @BindView(R.id.view_pager) protected ViewPager viewPager;
    @BindView(R.id.indicator) protected CirclePageIndicator pagerIndicator;

    /**
     * Set by showPushsMessages; a null list gives the pager zero pages.
     */
    private List<Map<String, Object>> pushs;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * True only from view creation until the first dismissal, so repeated dismiss calls do
     * nothing.
     */
    private boolean popupDisplayed;

    public static PushsDialogFragment newInstance() {
        return new PushsDialogFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_pushs_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.popupDisplayed = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView.setImageDrawable(AssetsManager.Companion.sharedInstance().imageForFile("ui/popup/notifications.png"));
        // The adapter keeps the list reference taken here, and the page fragments are managed by
        // this fragment's child fragment manager.
        viewPager.setAdapter(new PushsDialogFragmentPagerAdapter(getChildFragmentManager(),this.pushs));
        viewPager.setBackgroundColor(Color.TRANSPARENT);
        pagerIndicator.setViewPager(viewPager);
        this.popupDisplayed = true;
    }

    @Override
    protected void configureStyle() {
        closeButton.setImageDrawable(AssetsManager.Companion.sharedInstance().imageForFile("ui/buttons/button_close.png"));
        backgroundImageView.setBackgroundColor(StyleManager.sharedInstance().colorForKey("pushPopup.background"));

        // The configured radius is treated as dp and converted to pixels before it is set on the
        // drawable.
        int backgroundRadius = Utils.dpToPixel(getActivity(), StyleManager.sharedInstance().integerForKey("pushPopup.content.radius"));
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(StyleManager.sharedInstance().colorForKey("pushPopup.content.color"));
        shape.setCornerRadius(backgroundRadius);
        contentView.setBackground(shape);

        pagerIndicator.setFillColor(StyleManager.sharedInstance().colorForKey("dashboard.bullet.current"));
        pagerIndicator.setPageColor(StyleManager.sharedInstance().colorForKey("dashboard.bullet.other"));
    }

    public void showPushsMessages(List<Map<String, Object>> pushs) {
        this.pushs = pushs;
    }

    public void dismissPopup() {
        if(!this.popupDisplayed) {return;}
        this.popupDisplayed = false;
        if (this.dismissListener != null) {
            // There is no DialogInterface here, so the listener is called with null.
            this.dismissListener.onDismiss(null);
        }
        // Runs after the listener and needs the fragment to still be attached, since the result of
        // getActivity() is used directly.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Both the content area and the close button close the popup through the same guarded path.
     */
    @OnClick({R.id.content_layout, R.id.close_button})
    protected void dismiss() {
        dismissPopup();
    }
}
