/*
 * Shows the panel offered when no beacon was found. It has a localized title and caption and three
 * buttons: pin code, retry and cancel. Each button only posts an event on the default event bus: a
 * retry event, a pin-code event or a dialog DismissEvent. What happens next depends on whoever
 * subscribes to those events. configureStyle must run after construction to fill in the texts and
 * styles.
 */
package com.cylelix.lom.dialogs.nearable;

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
import com.cylelix.lom.dialogs.AbstractDialogFragment;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

public class NearableUnlockView extends LinearLayout implements DialogView {

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.description)
    TextView descriptionTextView;

    @BindView(R.id.pincode_button)
    Button pinCodeButton;

    @BindView(R.id.cancel_button)
    Button cancelButton;

    @BindView(R.id.retry_button)
    Button retryButton;

    public NearableUnlockView(Context context) {
        super(context);
        init(context);
    }

    public NearableUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NearableUnlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_nearable_dialog_unlock, this);
        ButterKnife.bind(this);
    }

    /**
     * Reuses the approach-device title from the ranging view, but uses the beacons-not-found
     * caption, so the panel reads as a follow-up to the failed search.
     */
    public void configureStyle(String languageCode) {
        StyleManager styleManager = StyleManager.sharedInstance();
        LocalizationManager localizationManager = LocalizationManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");

        titleTextView.setText(StringUtils.toUpperCase(localizationManager.localizedString("NearableUnlockViewController.approachDeviceNearBeacon.title", languageCode)));
        descriptionTextView.setText(localizationManager.localizedString("NearableUnlockViewController.beaconsNotFound.caption", languageCode));
        styleManager.configureButton(pinCodeButton, StringUtils.toUpperCase(localizationManager.localizedString("NearableUnlockViewController.pincode.button.title", languageCode)), "popup.button", true);
        styleManager.configureButton(retryButton, StringUtils.toUpperCase(localizationManager.localizedString("globals.retry", languageCode)), "popup.button", true);
        styleManager.configureButton(cancelButton, StringUtils.toUpperCase(localizationManager.localizedString("globals.cancel", languageCode)), "popup.button", true);
    }

    @OnClick(R.id.cancel_button)
    public void onCancelButtonClick() {
        EventBus.getDefault().post(new AbstractDialogFragment.DismissEvent());
    }

    /**
     * Asks subscribers to run ranging again.
     */
    @OnClick(R.id.retry_button)
    public void onRetryButtonClick() {
        EventBus.getDefault().post(new RetryNearableRangingEvent());
    }


    /**
     * Asks subscribers to switch to pin-code entry.
     */
    @OnClick(R.id.pincode_button)
    public void onPinCodeButtonClick() {
        EventBus.getDefault().post(new PinCodeNearableEvent());
    }


    @Override
    public void notifyIsShown() {

    }

    @Override
    public String getIconStaticPath() {
        return null;
    }

    @Override
    public int getIconVectorResourceID() {
        return -1;
    }

    @Override
    public int getIconLottieResourceID() {
        // Only this animation resource supplies the icon. The other icon getters return null or
        // -1.
        return R.raw.animation_beacon_missing;
    }

    @Override
    public boolean isLottie() {
        return true;
    }

    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    /**
     * Empty marker events: their type alone tells subscribers which button was pressed.
     */
    public static class RetryNearableRangingEvent {
    }

    public static class PinCodeNearableEvent {
    }

}
