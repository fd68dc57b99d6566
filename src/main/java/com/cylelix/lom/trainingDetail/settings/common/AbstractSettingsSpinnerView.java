/*
 * A base row holding a spinner and an action button. A subclass fills valueNames and valueCodes at
 * matching positions, then calls configureSpinner with the position to show, whether the value can
 * change, and the selection listener; it then calls setButton with the text shown while the
 * spinner is hidden. Exactly one of the two controls is visible after configureSpinner. The
 * button's text style is applied in configureStyle, which the base constructor runs after binding.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.profile.account.SpinnerItemView;
import com.cylelix.lom.profile.account.SpinnerView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings row with a drop-down of values; when the drop-down is disabled, the action button
 * takes its place.
 */
public abstract class AbstractSettingsSpinnerView extends AbstractSettingsView {

    /**
     * Bound in the base init before any styling; a subclass layout without these ids fails at
     * binding.
     */
    @BindView(R.id.spinner)
    protected Spinner spinner;

    @BindView(R.id.action_button)
    protected TextView actionButton;

    /**
     * Shown names and their codes, in the same order.
     */
    protected List<String> valueNames = new ArrayList<>();
    /**
     * Typed as Object so subclasses may store any kind of code; they cast it back when reading.
     * Both lists must stay the same length, since a position picked from the names indexes the
     * codes.
     */
    protected List<Object> valueCodes = new ArrayList<>();

    public AbstractSettingsSpinnerView(Context context) {
        super(context);
    }

    public AbstractSettingsSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractSettingsSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The selection is set before the listener is attached, so the initial position does not
     * count as a choice.
     */
    protected void configureSpinner(boolean enabled, int selectedPosition, AdapterView.OnItemSelectedListener listener) {
        // The listener from an earlier configuration is removed first, so resetting the adapter
        // does not report to it.
        spinner.setOnItemSelectedListener(null);
        // Resource id 0 is passed because both view methods are overridden and build their own
        // views, so the adapter never inflates a layout. The adapter wraps valueNames itself.
        spinner.setAdapter(new ArrayAdapter<String>(getContext(), 0, valueNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new view is built on every call, and convertView is never reused.
                SpinnerView spinnerView = new SpinnerView(getContext());
                // The closed spinner shows the name upper-cased, while the drop-down list shows it
                // as stored.
                spinnerView.setText(StringUtils.toUpperCase(getItem(position)));
                return spinnerView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                SpinnerItemView itemView = new SpinnerItemView(getContext(), null, android.R.attr.spinnerDropDownItemStyle);
                itemView.setText(getItem(position));
                itemView.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.profile_account_spinner_item_min_width));
                return itemView;
            }
        });
        // An out-of-range position, such as -1 from indexOf when the current code is not in the
        // list, leaves the spinner on its default item.
        if (selectedPosition >= 0 && selectedPosition < valueNames.size()) {
            spinner.setSelection(selectedPosition, false);
        }
        spinner.setOnItemSelectedListener(listener);
        // Exactly one control shows. If disabled, the spinner is hidden and the button shows the
        // text from setButton.
        spinner.setVisibility(enabled ? View.VISIBLE : View.GONE);
        actionButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Only visible while the spinner is hidden, i.e. after configureSpinner got enabled false.
     */
    public void setButton(String title) {
        actionButton.setText(title);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        // super styles the background, title and separator first; this adds the button's text
        // style.
        styleManager.configureTextView(actionButton, "settings.button.text");
    }
}
