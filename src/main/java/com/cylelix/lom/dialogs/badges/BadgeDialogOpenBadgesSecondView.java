/*
 * Renders the last page of the badge dialog with a fixed, localized open-badges title and
 * explanation. Its only visible button, OK, closes the whole fragment. It inflates
 * view_badge_dialog_open_badges and hides the spacer and the no button, so only the yes button
 * remains. Its icon is a Lottie animation rather than a drawable. The fragment reference must be
 * set through configureWithBadge before the button is clicked.
 */
package com.cylelix.lom.dialogs.badges;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class BadgeDialogOpenBadgesSecondView extends LinearLayout implements DialogView
{
    /**
     * Stored by configureWithBadge but not used to fill any content on this page.
     */
    protected Badge badge;
    protected BadgeDialogFragment fragment;

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.description) TextView descriptionTextView;
    @BindView(R.id.spacer) View spacer;
    @BindView(R.id.yes_button) Button yesButton;
    @BindView(R.id.no_button) Button noButton;

    public BadgeDialogOpenBadgesSecondView(Context context)
    {
        super(context);
        init(context);
    }
    public BadgeDialogOpenBadgesSecondView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public BadgeDialogOpenBadgesSecondView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation comes before binding, and binding before styling, because styling uses the bound
     * fields.
     */
    private void init(Context context)
    {
        inflate(context, R.layout.view_badge_dialog_open_badges, this);
        ButterKnife.bind(this);
        this.configureStyle();
    }

    /**
     * All texts are set at construction and do not depend on the badge.
     */
    private void configureStyle()
    {
        StyleManager styleManager = StyleManager.sharedInstance();
        LocalizationManager localizationManager = LocalizationManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");
        titleTextView.setText(StringUtils.toUpperCase(localizationManager.localizedString("BadgePopupViewController.openBadges.title")));
        descriptionTextView.setText(localizationManager.localizedString("BadgePopupViewController.openBadges.explication.message"));

        // The yes button gets its "ok" label and style here, and is the page's only action.
        styleManager.configureButton(yesButton, StringUtils.toUpperCase(localizationManager.localizedString("globals.ok")), "popup.button", true);

        // Both the spacer and the no button are hidden, leaving the OK button alone.
        spacer.setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);
    }

    /**
     * Only stores references; unlike the description page, it changes no text.
     */
    public void configureWithBadge(Badge badge, BadgeDialogFragment fragment)
    {
        this.badge = badge;
        this.fragment = fragment;
    }

    /**
     * Closes the dialog through the fragment; fragment stays null, and this fails, if
     * configureWithBadge was never called.
     */
    @OnClick(R.id.yes_button)
    public void onYesButtonClick()
    {
        this.fragment.dismiss();
    }

    @Override
    public Drawable getIconDrawable()
    {
        return null;
    }

    @Override
    public int getIconVectorResourceID()
    {
        return -1;
    }
    /**
     * Supplies the open-badges animation as this page's icon.
     */
    @Override
    public int getIconLottieResourceID()
    {
        return R.raw.animation_open_badges;
    }
    @Override
    public String getIconStaticPath()
    {
        return null;
    }
    /**
     * True, matching the Lottie resource returned above.
     */
    @Override
    public boolean isLottie()
    {
        return true;
    }

    /**
     * Nothing happens when this page becomes visible.
     */
    @Override
    public void notifyIsShown()
    {

    }
}
