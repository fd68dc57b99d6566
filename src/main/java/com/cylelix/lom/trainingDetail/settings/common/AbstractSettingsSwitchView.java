package com.cylelix.lom.trainingDetail.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A settings row with an on/off switch and, when the layout has one, a subtitle.
 */
public abstract class AbstractSettingsSwitchView extends AbstractSettingsView {

    /**
     * This field must keep no initializer. configureStyle assigns it during the base constructor,
     * and an initializer would run afterwards and reset it to null.
     */
    protected SwitchCompat switchView;

    /**
     * Null when the layout has no subtitle.
     */
    protected TextView subtitleTextView;

    public AbstractSettingsSwitchView(Context context) {
        super(context);
    }

    public AbstractSettingsSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractSettingsSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the base constructor once the layout is inflated, so the switch views are looked
     * up here, before they are styled.
     */
    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        // Every subclass layout must hold R.id.switchView, which is used without a null check; the
        // subtitle is optional.
        switchView = findViewById(R.id.switchView);
        subtitleTextView = findViewById(R.id.subtitle);
        DrawableUtils.tintSwitchCompat(switchView, styleManager.colorForKey("settings.items.switch.default"),
                styleManager.colorForKey("settings.items.switch.selected"));
        if (subtitleTextView != null) {
            styleManager.configureTextView(subtitleTextView, "settings.items.value.text");
        }
    }
}
