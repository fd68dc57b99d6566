/*
 * Compact language picker for the login screen: a spinner of available languages, with a
 * down-arrow picto, where a tap anywhere on the root layout opens the dropdown. Construction
 * inflates the layout, binds views, applies the picto style and creates the two lists. configure
 * must run afterwards to fill the lists, preselect the current language and attach the selection
 * handler. Choosing a language updates the application language, and the training language when
 * multi-training is off, then notifies the optional Listener.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.login.language.SpinnerDropDownAdapter;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class LoginApplicationLanguageView extends LinearLayout {

    //region binding

    @BindView(R.id.spinner)
    protected Spinner spinner;

    @BindView(R.id.picto)
    protected ImageView picto;

    /**
     * Forwarding the root click to performClick opens the spinner's dropdown from anywhere on the
     * control, not only from the spinner itself.
     */
    @OnClick(R.id.language_selector_root_layout)
    public void onPictoClick() {
        spinner.performClick();
    }

    //endregion

    //region variables

    protected List<String> valueNames;
    /**
     * Parallel lists: the name at index i is the upper-cased display name for the code at index i,
     * and spinner positions index both.
     */
    protected List<String> valueCodes;

    protected Listener listener;

    /**
     * Receives the spinner, the chosen code and its position after the language change has been
     * applied.
     */
    public interface Listener {
        void onLanguageChanged(Spinner spinner, String code, int position);
    }

    //endregion

    //region constructors

    public LoginApplicationLanguageView(Context context) {
        super(context);
        init(context);
    }

    public LoginApplicationLanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginApplicationLanguageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the layout is inflated before binding so the bound views exist, and binding
     * happens before configureStyle, which uses picto. The lists are created last, so configure
     * must not be called before construction finishes.
     */
    protected void init(Context context) {
        inflate(context, getLayout(), this);
        ButterKnife.bind(this);
        configureStyle(StyleManager.sharedInstance());

        valueNames = new ArrayList<>();
        valueCodes = new ArrayList<>();
    }

    protected int getLayout() {
        return R.layout.view_login_language_selector;
    }

    //endregion

    //region configuration

    protected void configureStyle(StyleManager styleManager) {
        // The arrow drawable is tinted with the configured login picto colour.
        picto.setImageResource(R.drawable.ic_arrow_down);
        DrawableUtils.tintImageDrawable(picto, styleManager.colorForKey("login.language.picto"));
    }

    /**
     * Safe to call again: both lists are rebuilt from scratch each time.
     */
    public void configure() {
        valueNames.clear();
        valueCodes.clear();
        for (String code : LocalizationManager.sharedInstance().getAvailableLanguagesCodes()) {
            valueCodes.add(code);
            valueNames.add(StringUtils.toUpperCase(LocalizationManager.sharedInstance().nameForLanguageCode(code)));
        }

        // Uses the language currently in effect, not the learner's default. The result is -1 when
        // that code is not in the available list; with codes [en, fr] and current fr, it is 1.
        int position = valueCodes.indexOf(LocalizationManager.sharedInstance().getCurrentLanguageCode());
        configureSpinner(position, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                String selectedCode = valueCodes.get(position1);
                // With a single training, the current training switches language along with the
                // application.
                if (!ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
                    LocalizationManager.sharedInstance().changeTrainingLanguage(Training.currentTraining(), selectedCode);
                }

                LocalizationManager.sharedInstance().changeApplicationLanguage(getContext(), selectedCode, false);

                // The listener is notified only after both language changes have run.
                if (listener != null) {
                    listener.onLanguageChanged(spinner, selectedCode, position1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The adapter receives the same two lists, so adapter positions match the indices used by the
     * selection handler.
     */
    protected void configureSpinner(int currentSelectedLanguageIndex, AdapterView.OnItemSelectedListener listener) {
        SpinnerDropDownAdapter adapter = new SpinnerDropDownAdapter(getContext(), valueCodes, valueNames);
        spinner.setAdapter(adapter);
        spinner.setSelection(currentSelectedLanguageIndex, false);
        spinner.setOnItemSelectedListener(listener);
        // With only one available language there is nothing to choose, so the spinner is disabled.
        if (valueCodes.size() == 1) {
            spinner.setEnabled(false);
        }
    }

    //endregion

    //region accessors

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    //endregion
}
