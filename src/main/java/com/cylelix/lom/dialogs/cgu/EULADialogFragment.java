/*
 * Shows a full-screen dialog with the terms of use, loaded into a WebView from a localized HTML
 * asset, and enables its accept button only while a checkbox is ticked. newInstance stores
 * afterProfileCreation in the arguments, onCreate reads it back, and accepting posts a
 * CGUAcceptedEvent carrying that value on the default EventBus. dismissFromCancelling is set true
 * when the view is created and cleared only by the accept button. It decides whether onDismiss
 * runs the optional cancel runnable, so every dismissal other than accepting counts as a cancel.
 */
package com.cylelix.lom.dialogs.cgu;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

public class EULADialogFragment extends DialogFragment {

    /**
     * Path template passed to LocalizationManager.localizedFilePath in configureData.
     */
    public static final String CGU_FILE = "data/$(LANGUAGE)/cgu.html";

    /**
     * ARGUMENTS
     */
    private static final String ARG_AFTER_PROFILE_CREATION = "arg_after_profile_creation";

    /**
     * EVENTS
     */
    public static class CGUAcceptedEvent {
        /**
         * Tells subscribers which flow the acceptance came from, copied from the fragment's
         * argument.
         */
        public boolean afterProfileCreation;

        public CGUAcceptedEvent(boolean afterProfileCreation) {
            this.afterProfileCreation = afterProfileCreation;
        }
    }

    /**
     * INTERNAL STATE
     */
    private Runnable onCancelRunnable;
    /**
     * Read from the arguments in onCreate; false when there are no arguments.
     */
    private boolean afterProfileCreation;
    /**
     * True while a dismissal should be treated as a cancel.
     */
    private boolean dismissFromCancelling;


    /**
     * VIEWS
     */
    @BindView(R.id.root_layout) ViewGroup rootLayout;
    @BindView(R.id.title) TextView titleTextView;
    @BindView(com.cylelix.tom.polesantesaintjean.masterclass.R.id.webview) WebView webview;
    @BindView(R.id.checkbox) AppCompatCheckBox checkBox;
    @BindView(R.id.button) Button button;

    /**
     * CONSTRUCTOR
     */
    public static EULADialogFragment newInstance(boolean afterProfileCreation) {
        // Keeping the flag in the arguments bundle lets a fragment recreated by the framework read
        // the same value in onCreate.
        Bundle args = new Bundle();
        args.putBoolean(ARG_AFTER_PROFILE_CREATION, afterProfileCreation);

        EULADialogFragment fragment = new EULADialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * LIFECYCLE
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog's own title bar is removed; the layout draws its own title.
        setStyle(STYLE_NO_TITLE, 0);

        if (getArguments() != null) {
            afterProfileCreation = getArguments().getBoolean(ARG_AFTER_PROFILE_CREATION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cgu_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset on every view creation so a recreated dialog treats dismissals as cancels again.
        dismissFromCancelling = true;
        configureStyle(view);
        configureData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog and its window exist only at this point. A transparent window background
        // leaves the root layout's styled color as the visible background.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.BadgeDialogAnimation;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Makes the dialog window fill the screen in both directions. It is called from onResume so
     * the size is applied each time the dialog comes back to the foreground.
     */
    protected void resizeDialog() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(attributes);
    }

    @Override
    public void onResume() {
        super.onResume();
        resizeDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The cancel runnable runs only when one was set and the dismissal did not come from
        // accepting.
        if (dismissFromCancelling && onCancelRunnable != null) {
            onCancelRunnable.run();
        }
    }

    private void configureStyle(View view) {
        final StyleManager styleManager = StyleManager.sharedInstance();

        rootLayout.setBackgroundColor(styleManager.colorForKey("training.popup.background"));
        styleManager.configureTextView(titleTextView, "training.popup.title.text", "title");
        // The checkbox reuses the title text key with the "body" variant.
        styleManager.configureTextView(checkBox, "training.popup.title.text", "body");

        webview.setBackgroundColor(styleManager.colorForKey("training.popup.background"));

        styleManager.configureButton(button, "training.popup.button");

        DrawableUtils.tintCheckboxCompat(checkBox, styleManager.colorForKey("training.settings.switch"));

    }

    private void configureData() {
        final LocalizationManager localizationManager = LocalizationManager.sharedInstance();

        titleTextView.setText(StringUtils.toUpperCase(localizationManager.localizedString("CGUPopupViewController.title")));
        checkBox.setText(localizationManager.localizedString("CGUPopupViewController.accept.caption"));
        button.setText(StringUtils.toUpperCase(localizationManager.localizedString("globals.accept")));

        String cguFilePath = LocalizationManager.sharedInstance().localizedFilePath(CGU_FILE);
        // When no URI exists for the localized file, nothing is loaded and the WebView stays
        // empty.
        if (AssetsManager.Companion.sharedInstance().uriForFile(cguFilePath) != null) {
            webview.loadUrl(AssetsManager.Companion.sharedInstance().uriForFile(cguFilePath).toString());
        }

        // Accept starts disabled and half transparent; onCheckOnBox changes it as the checkbox is
        // ticked.
        button.setEnabled(false);
        button.setAlpha(0.5f);
    }

    public void setOnCancelRunnable(Runnable onCancelRunnable) {
        this.onCancelRunnable = onCancelRunnable;
    }

    @OnClick(R.id.button)
    public void onAcceptClick() {
        // Cleared before dismiss so the onDismiss that follows does not run the cancel runnable.
        dismissFromCancelling = false;
        dismiss();
        EventBus.getDefault().post(new CGUAcceptedEvent(afterProfileCreation));
    }

    @OnCheckedChanged(R.id.checkbox)
    public void onCheckOnBox() {
        // Alpha mirrors enabled state: 1 when ticked, 0.5 otherwise.
        if (checkBox.isChecked()) {
            button.setAlpha(1f);
            button.setEnabled(true);
        } else {
            button.setAlpha(0.5f);
            button.setEnabled(false);
        }
    }

}
