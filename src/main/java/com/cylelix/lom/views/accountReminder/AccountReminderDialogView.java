/*
 * Shows an overlay telling the current learner which account is signed in, with a choice to
 * continue or to log out. Inflation binds the child views and applies style keys. Attaching fills
 * the name, avatar and captions from Learner.currentLearner() and fades the view in.
 * setBlurredView blurs a caller-supplied ViewGroup into the background image and keeps it so a
 * configuration change can redo the blur; detaching drops it. Continue fades the view out and then
 * posts AccountReminderEvent(false) on the default EventBus, while logout first asks for
 * confirmation.
 */
package com.cylelix.lom.views.accountReminder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.events.accountReminder.AccountReminderEvent;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AvatarLettersView;
import com.cylelix.modules.widget.circularImageView.CircularImageView;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;

public class AccountReminderDialogView extends FrameLayout {

    @BindView(R.id.avatar) CircularImageView avatarImageView;
    @BindView(R.id.avatar_image) AvatarLettersView avatarImageImageView;
    @BindView(R.id.name) TextView nameTextView;
    @BindView(R.id.loggued) TextView logguedTextView;
    @BindView(R.id.continue_button) Button continueButton;
    @BindView(R.id.logout_button) TextView logoutButton;
    @BindView(R.id.blur_view) ImageView blurView;
    @BindView(R.id.root) LinearLayout rootLayout;

    private ViewGroup blurredView;
    private LocalizationManager localization;

    public AccountReminderDialogView(Context context) {
        super(context);
        init(context);
    }

    public AccountReminderDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountReminderDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here. The layout must be inflated into this view before
     * ButterKnife.bind, because the bound ids live in the inflated children. localization must be
     * set before configureStyle, which uses it for the continue label.
     */
    private void init(Context context) {
        inflate(context, R.layout.fragment_dialog_account_reminder, this);
        ButterKnife.bind(this);
        localization = LocalizationManager.sharedInstance();
        configureStyle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Learner data is read at attach time rather than in init, so it shows whoever is current
        // when the overlay appears.
        configureLearnerInfo(Learner.currentLearner());
        // Starting from fully transparent, the fade waits 200 ms and then runs 400 ms, so the view
        // is fully opaque about 600 ms after attaching.
        setAlpha(0);
        animate()
                .setStartDelay(200)
                .alpha(1)
                .setDuration(400)
                .start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the captured view so this overlay no longer holds a reference to it after leaving
        // the window.
        blurredView = null;
    }

    /**
     * Colors and text styles come from StyleManager keys. The continue label is set here,
     * upper-cased, and set again in configureLearnerInfo.
     */
    protected void configureStyle() {
        StyleManager style = StyleManager.sharedInstance();
        this.avatarImageView.setBorderColor(style.colorForKey("profile.avatar.border"));
        style.configureTextView(this.logguedTextView, "accountReminder.caption.text");
        style.configureTextView(this.nameTextView, "accountReminder.name.text");
        style.configureButton(this.continueButton, StringUtils.toUpperCase(this.localization.localizedString("globals.continue")), "accountReminder.continue.button", true);
        style.configureTextView(this.logoutButton, "accountReminder.logout.button");
    }

    private void configureLearnerInfo(Learner learner) {
        this.loadAvatar(learner);
        Map<String,String> placeholders = new HashMap<>();
        placeholders.put("USERNAME", "");
        this.logguedTextView.setText(this.localization.localizedStringWithPlaceholders("SettingsViewController.currentLoggedUser.caption", placeholders));
        this.nameTextView.setText(learner.getFullName());
        this.continueButton.setText(StringUtils.toUpperCase(this.localization.localizedString("globals.continue")));
        this.logoutButton.setText(this.localization.localizedString("SettingsViewController.logout.button"));
    }

    private void loadAvatar(Learner learner) {
        // The view receives both the download URL and the learner's initials, along with the
        // shared assets manager.
        this.avatarImageImageView.bind(learner.getAvatarImageDownloadUrl(), Learner.getInitials(learner), AssetsManager.Companion.sharedInstance());
    }

    public void setBlurredView(ViewGroup viewGroup) {
        // Stored so onConfigurationChanged can capture the same view again.
        this.blurredView = viewGroup;
        // The capture is posted to blurView's queue, so it runs on a later UI-thread message, not
        // inside this call. Sampling 2 shrinks the capture before blurring. The overlay color
        // argb(100, 0, 0, 0) adds black at 100 of 255 alpha, about 39 percent.
        blurView.post(() -> {
            Blurry.with(getContext())
                    .radius(25)
                    .sampling(2)
                    .async()
                    .color(Color.argb(100, 0, 0, 0))
                    .capture(viewGroup)
                    .into(blurView);
        });
    }

    @OnClick(R.id.continue_button)
    public void onContinueClick() {
        // The alpha is forced to 1, and animate() replaces any alpha animation still running from
        // the entry fade. The event is posted only in the end action, after the 200 ms delay and
        // the 400 ms fade, so listeners receive it once the view is already invisible.
        setAlpha(1);
        animate()
                .setStartDelay(200)
                .alpha(0)
                .setDuration(400)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new AccountReminderEvent(false));
                    }
                })
                .start();
    }

    @OnClick(R.id.logout_button)
    public void onLogoutClick() {
        // The title, message and button texts are localization keys. Logout runs only from the
        // positive action, and no action is attached to the negative choice.
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_logout)
                .title("SettingsViewController.confirmLogout.title")
                .message("SettingsViewController.confirmLogout.message")
                .positive("globals.yes")
                .positiveAction(view -> LoginManager.sharedInstance().logout(getContext()))
                .negative("globals.no")
                .buildAndShow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The background is blurred again from the stored view, for example after a rotation
        // changes the layout size.
        setBlurredView(blurredView);
    }

}
