/*
 * Shows the PIN fallback page of the nearable dialog, with a title, a caption, an action button
 * and a cancel button, all localized in configureStyle. The buttons post EventBus events instead
 * of calling listeners. Cancel posts a DismissEvent. Action posts NearableUnlockView's
 * PinCodeNearableEvent, which NearableDialogFragment answers by dismissing the dialog and opening
 * the PIN lock screen. The icon is a fixed Lottie beacon animation.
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

public class NearablePinView extends LinearLayout implements DialogView {

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.description)
    TextView descriptionTextView;

    @BindView(R.id.yes_button)
    Button actionButton;

    @BindView(R.id.no_button)
    Button cancelButton;

    public NearablePinView(final Context context) {
        super(context);
        init(context);
    }

    public NearablePinView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NearablePinView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Applies no styling here, because the texts need a language code. The owner must call
     * configureStyle after construction, as NearableDialogFragment does.
     */
    private void init(final Context context) {
        inflate(context, R.layout.view_nearable_dialog_pin, this);
        ButterKnife.bind(this);
    }

    /**
     * Button labels are set through configureButton, which also styles the buttons. The title is
     * uppercased, while the caption keeps its localized case.
     */
    public void configureStyle(final String languageCode) {
        final StyleManager styleManager = StyleManager.sharedInstance();
        final LocalizationManager localizationManager = LocalizationManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");

        titleTextView.setText(StringUtils.toUpperCase(localizationManager.localizedString("NearableNoBluetoothViewController.pincode.title", languageCode)));
        descriptionTextView.setText(localizationManager.localizedString("NearableNoBluetoothViewController.pincode.caption", languageCode));

        styleManager.configureButton(actionButton, StringUtils.toUpperCase(localizationManager.localizedString("NearableUnlockViewController.pincode.button.title", languageCode)), "popup.button", true);
        styleManager.configureButton(cancelButton, StringUtils.toUpperCase(localizationManager.localizedString("globals.cancel", languageCode)), "popup.button", true);
    }

    @OnClick(R.id.no_button)
    public void onCancelButtonClick() {
        // Closing is left to whoever handles DismissEvent. This view holds no reference to its
        // dialog.
        EventBus.getDefault().post(new AbstractDialogFragment.DismissEvent());
    }

    @OnClick(R.id.yes_button)
    public void onActionButtonClick() {
        // Combined with the fragment's >= PAGE_OPTIONS check, pressing this on the PIN page
        // dismisses the dialog and pushes PinLockFragment.
        EventBus.getDefault().post(new NearableUnlockView.PinCodeNearableEvent());
    }

    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    /**
     * A fixed resource, unlike MicroLearningResultView, where the id depends on configure.
     */
    @Override
    public int getIconLottieResourceID() {
        return R.raw.animation_beacon;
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
    public boolean isLottie() {
        return true;
    }

    @Override
    public void notifyIsShown() {

    }
}
