/*
 * Shows the micro-learning result page of a dialog. The page has a title, a message, and one or
 * two buttons, chosen by whether push notifications are enabled. Construction inflates the layout,
 * binds the views and styles them. configure must be called next, because it stores the training
 * and the listeners that the click handlers and updateNotificationMessage rely on.
 * updateNotificationMessage later replaces only the message text. The DialogView getters offer the
 * hosting dialog a Lottie icon whose resource id is set during configure.
 */
package com.cylelix.lom.dialogs.microLearning;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Map;

public class MicroLearningResultView extends LinearLayout implements DialogView {

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.description)
    TextView messageTextView;

    @BindView(R.id.no_button)
    Button negativeButton;

    @BindView(R.id.yes_button)
    Button positiveButton;

    @BindView(R.id.spacer)
    View spacerView;

    /**
     * Both are stored by configure and called with a null view from the click handlers. Either may
     * be null, in which case that click does nothing.
     */
    protected OnClickListener positiveOnClickListener;
    protected OnClickListener negativeOnClickListener;

    /**
     * Stays -1 until configure or updateNotificationMessage assigns it, and
     * getIconLottieResourceID returns it as is. Asking for the icon before configure therefore
     * gives -1.
     */
    protected int lottieResID = -1;

    /**
     * Set by configure. updateNotificationMessage reads its language code, so calling that method
     * before configure throws a NullPointerException.
     */
    protected Training training;

    public MicroLearningResultView(final Context context) {
        super(context);
        init(context);
    }

    public MicroLearningResultView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MicroLearningResultView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Inflation must come before ButterKnife.bind, which looks up the ids among the inflated
     * children. Binding must come before configureStyle, which uses the bound fields.
     */
    private void init(final Context context) {
        inflate(context, R.layout.view_dialog_alert, this);
        ButterKnife.bind(this);
        configureStyle();
    }

    private void configureStyle() {
        final StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(messageTextView, "popup.description.text");
        styleManager.configureButton(positiveButton, "", "popup.button", true);
        styleManager.configureButton(negativeButton, "", "popup.button", true);
    }

    /**
     * Uses the LocalizationManager's current language code. With push enabled, only the continue
     * button shows. Without push, both buttons and the spacer show, and the message has the
     * settings app name filled into its SETTINGS_APP_NAME placeholder.
     */
    public void configure(Training training, boolean isPushNotificationEnable, OnClickListener positiveOnClickListener, OnClickListener negativeOnClickListener) {
        this.training = training;
        this.positiveOnClickListener = positiveOnClickListener;
        this.negativeOnClickListener = negativeOnClickListener;

        String message = null;

        final LocalizationManager localizationManager = LocalizationManager.sharedInstance();
        final String languageCode = localizationManager.getCurrentLanguageCode();

        titleTextView.setText(StringUtils.toUpperCase(localizationManager.localizedString("MicroLearningPopupResultViewController.title", languageCode)));

        if(isPushNotificationEnable) {
            lottieResID = R.raw.animation_micro_learning;
            message = localizationManager.localizedString("MicroLearningPopupResultViewController.scheduleUpdatedPush.message", languageCode);
            positiveButton.setText(StringUtils.toUpperCase(localizationManager.localizedString("globals.continue", languageCode)));
            // The spacer is shown only in the two-button case below, so it is hidden together with
            // the negative button.
            spacerView.setVisibility(GONE);
            positiveButton.setVisibility(VISIBLE);
            negativeButton.setVisibility(GONE);
        } else {
            lottieResID = R.raw.animation_micro_learning;
            final String appName = localizationManager.localizedString("globals.settings.appName", languageCode);
            // The key must match the placeholder name inside the localized NoPush message for the
            // app name to be substituted.
            final Map<String, String> placeholders = new HashMap<>();
            placeholders.put("SETTINGS_APP_NAME", appName);
            message = localizationManager.localizedStringWithPlaceholders("MicroLearningPopupResultViewController.scheduleUpdatedNoPush.message", placeholders, languageCode);

            positiveButton.setText(StringUtils.toUpperCase(localizationManager.localizedString("globals.continue", languageCode)));
            negativeButton.setText(StringUtils.toUpperCase(localizationManager.localizedString("globals.settings.appName", languageCode)));
            spacerView.setVisibility(VISIBLE);
            positiveButton.setVisibility(VISIBLE);
            negativeButton.setVisibility(VISIBLE);
        }

        // The message is passed through the parser chosen for the popup.description.text key with
        // the mediumText variant, rather than set with plain setText.
        StyleManager.sharedInstance().configureTextViewWithParser(messageTextView, message,
                ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("popup.description.text", false, false, "mediumText"));
    }

    /**
     * Rebuilds only the message and the Lottie id for a new push state, leaving the title, buttons
     * and spacer as configure left them. Unlike configure, it takes the language code from the
     * stored training.
     */
    public void updateNotificationMessage(final boolean isPushNotificationEnable) {

        String message = null;
        final String languageCode = training.getCurrentLanguageCode();
        final LocalizationManager localizationManager = LocalizationManager.sharedInstance();

        if(isPushNotificationEnable) {
            lottieResID = R.raw.animation_micro_learning;
            message = localizationManager.localizedString("MicroLearningPopupResultViewController.scheduleUpdatedPush.message", languageCode);
        } else {
            lottieResID = R.raw.animation_micro_learning;
            final String appName = localizationManager.localizedString("globals.settings.appName", languageCode);
            final Map<String, String> placeholders = new HashMap<>();
            placeholders.put("SETTINGS_APP_NAME", appName);
            message = localizationManager.localizedStringWithPlaceholders("MicroLearningPopupResultViewController.scheduleUpdatedNoPush.message", placeholders, languageCode);
        }

        StyleManager.sharedInstance().configureTextViewWithParser(messageTextView, message,
                ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("popup.description.text", false, false, "mediumText"));

    }

    /**
     * The listener receives null instead of the clicked view, so listeners must not depend on
     * their argument.
     */
    @OnClick(R.id.yes_button)
    public void onPositiveButtonClick() {
        if (positiveOnClickListener != null) {
            positiveOnClickListener.onClick(null);
        }
    }

    @OnClick(R.id.no_button)
    public void onNegativeButtonClick() {
        if (negativeOnClickListener != null) {
            negativeOnClickListener.onClick(null);
        }
    }

    @Override
    public void notifyIsShown() {

    }

    @Override
    public int getIconLottieResourceID() {
        return lottieResID;
    }

    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public String getIconStaticPath() {
        return null;
    }

    @Override
    public int getIconVectorResourceID() {
        return -1;
    }

    /**
     * Returns true while the drawable, static-path and vector getters return null or -1. The
     * Lottie id is therefore the only icon source this view supplies.
     */
    @Override
    public boolean isLottie() {
        return true;
    }
}
