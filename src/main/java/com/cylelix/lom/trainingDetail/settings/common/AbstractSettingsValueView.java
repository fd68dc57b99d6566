/*
 * A base row that adds a value text after the title. configureStyle, run by the base constructor
 * after binding, styles the value, and setValue replaces its text.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A settings row showing a value after its title.
 */
public abstract class AbstractSettingsValueView extends AbstractSettingsView {

    /**
     * Bound before configureStyle runs, so it is set there; every subclass layout needs this id or
     * binding fails.
     */
    @BindView(R.id.value)
    protected TextView valueTextView;

    public AbstractSettingsValueView(Context context) {
        super(context);
    }

    public AbstractSettingsValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractSettingsValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        // Runs after super, so the background, title and separator are styled before the value.
        styleManager.configureTextView(valueTextView, "settings.items.value.text");
    }

    public void setValue(String value) {
        // Replaces the text entirely; the row keeps no copy of the value.
        valueTextView.setText(value);
    }
}
