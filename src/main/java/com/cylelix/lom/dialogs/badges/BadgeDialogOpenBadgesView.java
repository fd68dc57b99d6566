/*
 * Shows a dialog page asking the learner whether to activate or renew Open Badges. Each
 * constructor inflates the layout, binds the views and applies styles and default texts.
 * configureWithBadge then stores the badge, the owning fragment and the fromSettings flag, and
 * chooses the message from the current learner's Open Badges status. Yes closes the dialog and
 * opens the activation URL. No closes it when opened from settings and otherwise moves to the next
 * page; outside settings, both buttons first record in Realm that the learner was notified.
 */
package com.cylelix.lom.dialogs.badges;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.OpenBadgesStatus;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.openBadges.OpenBadgesManager;

public class BadgeDialogOpenBadgesView extends LinearLayout implements DialogView {

    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.description)
    TextView descriptionTextView;
    @BindView(R.id.yes_button)
    Button yesButton;
    @BindView(R.id.no_button)
    Button noButton;

    /**
     * Set by configureWithBadge; both click handlers dereference fragment, so it must be called
     * before any button can be pressed.
     */
    protected Badge badge;
    protected BadgeDialogFragment fragment;
    protected boolean fromSettings;

    public BadgeDialogOpenBadgesView(Context context) {
        super(context);
        this.init(context);
    }

    public BadgeDialogOpenBadgesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public BadgeDialogOpenBadgesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * The order matters: the layout must be inflated before binding so the ids exist, and binding
     * must happen before configureStyle because that method uses the bound fields.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_badge_dialog_open_badges, this);
        ButterKnife.bind(this);
        configureStyle();
    }

    private void configureStyle() {
        final StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");
        // These texts are defaults; configureWithBadge sets the title again and may replace the
        // description.
        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("BadgePopupViewController.openBadges.title")));
        descriptionTextView.setText(LocalizationManager.sharedInstance().localizedString("BadgePopupViewController.openBadges.activation.message"));
        styleManager.configureButton(yesButton, StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("globals.yes")), "popup.button", true);
        styleManager.configureButton(noButton, StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("globals.no")), "popup.button", true);
    }

    public void configureWithBadge(final Badge badge, boolean fromSettings, final BadgeDialogFragment fragment) {
        this.badge = badge;
        this.fragment = fragment;
        this.fromSettings = fromSettings;
        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("BadgePopupViewController.openBadges.title")));
        // Only a DISABLED status shows the activation message; any other status value shows the
        // expiration message.
        if (OpenBadgesStatus.fromInteger(Learner.currentLearner().getOpenBadgesStatus()) == OpenBadgesStatus.DISABLED) {
            descriptionTextView.setText(LocalizationManager.sharedInstance().localizedString("BadgePopupViewController.openBadges.activation.message"));
        } else {
            descriptionTextView.setText(LocalizationManager.sharedInstance().localizedString("BadgePopupViewController.openBadges.expiration.message"));
        }
    }

    /**
     * Realm writes must happen inside a transaction, so the flag is set between begin and commit
     * on the default Realm. This step is skipped when the dialog was opened from settings.
     */
    private void updateShownStatus() {
        if (!fromSettings) {
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            Learner.currentLearner().setUserNotifiedOfOpenBadgesSyncError(true);
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        }
    }

    @OnClick(R.id.yes_button)
    public void onYesButtonClick() {
        // The notified flag is saved before the dialog closes and the browser opens.
        updateShownStatus();
        fragment.dismiss();
        OpenBadgesManager.sharedInstance().showOpenBadgesActivationUrl(getContext());
    }

    @OnClick(R.id.no_button)
    public void onNoButtonClick() {
        updateShownStatus();
        if (fromSettings) {
            fragment.dismiss();
        } else {
            // Outside settings, No does not close the dialog; it advances the fragment's view
            // flipper to its next child.
            fragment.getViewFlipper().showNext();
        }
    }

    /**
     * The Lottie animation is the only icon this page supplies, which matches isLottie returning
     * true; the other icon getters return -1 or null.
     */
    @Override
    public int getIconLottieResourceID() {
        return R.raw.animation_open_badges;
    }

    @Override
    public int getIconVectorResourceID() {
        return -1;
    }

    @Override
    public String getIconStaticPath() {
        return null;
    }

    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public boolean isLottie() {
        return true;
    }

    /**
     * Nothing needs to happen when this page becomes visible.
     */
    @Override
    public void notifyIsShown() {

    }
}
