/*
 * Settings row that acts as a logout button. configure shows only an upper-cased, localized title
 * without a bottom separator and hides the value label; the title is styled as a button. A click
 * on the row's click target is forwarded to an optional Listener.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class LogoutSettingsView extends AbstractSettingsView {

    /**
     * Bound here only so configure can hide it; this row shows no value.
     */
    @BindView(R.id.value)
    protected TextView valueTextView;

    /**
     * Optional; when it is null, clicks are ignored.
     */
    private Listener listener;

    public LogoutSettingsView(Context context) {
        super(context);
    }

    public LogoutSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogoutSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_value;
    }

    /**
     * Caps on, no bottom separator and no value text make the row read as a button rather than a
     * setting.
     */
    public void configure() {
        setTitle(LocalizationManager.sharedInstance().localizedString("HomeMenuViewController.logout.caption"));
        titleTextView.setAllCaps(true);
        setDrawBottomSeparator(false);

        valueTextView.setVisibility(View.GONE);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        // The button text style is applied after the base styling, so it overrides the base title
        // style.
        styleManager.configureTextView(titleTextView, "settings.button.text");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Bound to clickTarget rather than the value view, because the value view is hidden in
     * configure.
     */
    @OnClick(R.id.clickTarget)
    public void onValueClick() {
        if (listener != null) {
            listener.onLogoutClick();
        }
    }

    public interface Listener {
        void onLogoutClick();
    }
}
