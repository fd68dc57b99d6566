/*
 * Renders the first page of the badge dialog: the badge name in upper case, its training title and
 * its description. The single button depends on the open-badges notification flag. When the flag
 * is set it reads "continue" and advances the fragment's ViewFlipper to the next page; otherwise
 * it reads "thanks" and dismisses the dialog. As a DialogView it supplies a drawable icon made of
 * a round colored background with the badge image on top, and reports no vector, Lottie or
 * static-path icon. configureWithBadge must run before a click or before getIconDrawable, because
 * both read the badge and fragment fields.
 */
package com.cylelix.lom.dialogs.badges;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.openBadges.OpenBadgesManager;

public class BadgeDialogDescriptionView extends LinearLayout implements DialogView
{
    /**
     * Null until configureWithBadge; the fragment passes null when opened for open badges only.
     */
    protected Badge badge;
    protected BadgeDialogFragment fragment;

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.training) TextView trainingTextView;
    @BindView(R.id.description) TextView descriptionTextView;
    @BindView(R.id.button) Button button;

    public BadgeDialogDescriptionView(Context context)
    {
        super(context);
        init(context);
    }
    public BadgeDialogDescriptionView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public BadgeDialogDescriptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here. Inflating must come before ButterKnife.bind so the bound
     * ids exist, and binding must come before configureStyle, which styles those fields.
     */
    private void init(Context context)
    {
        inflate(context, R.layout.view_badge_dialog_description, this);
        ButterKnife.bind(this);
        this.configureStyle();
    }
    private void configureStyle()
    {
        StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(trainingTextView, "training.popup.light.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");
        // The button is styled with empty text; its label is set later in configureWithBadge.
        styleManager.configureButton(button,"", "popup.button", true);
    }

    /**
     * With a null badge only the fields are stored, and the texts and button label stay empty.
     */
    public void configureWithBadge(Badge badge, BadgeDialogFragment fragment)
    {
        this.badge = badge;
        this.fragment = fragment;

        if (this.badge != null)
        {
            titleTextView.setText(StringUtils.toUpperCase(badge.getName()));
            // Assumes every badge has a training; a badge without one would fail here.
            trainingTextView.setText(badge.getTraining().getTitle());
            descriptionTextView.setText(badge.getBadgeDescription());

            // The same flag is checked again on click, so the label and the click behavior match
            // only if its answer does not change in between.
            if (OpenBadgesManager.sharedInstance().shouldShowOpenBadgeNotification())
            {
                this.button.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("globals.continue")));
            }
            else
            {
                this.button.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("globals.thanks")));
            }
        }
    }

    @OnClick(R.id.button)
    public void onButtonClick()
    {
        // Moves the fragment's flipper to its next page instead of closing the dialog.
        if (OpenBadgesManager.sharedInstance().shouldShowOpenBadgeNotification())
        {
            this.fragment.getViewFlipper().showNext();
        }
        else
        {
            this.fragment.dismiss();
        }
    }

    /**
     * LayerDrawable draws its layers in array order, so the round background sits under the badge
     * image. The badge is read without a null check, so a badge must be configured.
     */
    @Override
    public Drawable getIconDrawable()
    {
        Drawable badgeDrawable = ContextCompat.getDrawable(getContext(), this.badge.getBadgeResource());
        Drawable backgroundDrawable = DrawableUtils.getRoundDrawable(StyleManager.sharedInstance().colorForKey("profile.badges.picto.background"));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, badgeDrawable});
        return layerDrawable;
    }

    /**
     * -1 means no vector icon; the icon comes from getIconDrawable.
     */
    @Override
    public int getIconVectorResourceID()
    {
        return -1;
    }
    @Override
    public int getIconLottieResourceID()
    {
        return -1;
    }
    @Override
    public String getIconStaticPath()
    {
        return null;
    }
    /**
     * Reports a non-Lottie icon, consistent with the -1 Lottie id above.
     */
    @Override
    public boolean isLottie()
    {
        return false;
    }

    /**
     * This page needs no action when it becomes visible.
     */
    @Override
    public void notifyIsShown()
    {

    }
}
