/*
 * Extends the alert body with a text field, and routes button presses to String callbacks that
 * carry the typed text instead of plain click listeners. It swaps in its own layout, which must
 * still hold every view the parent binds. A TextWatcher mirrors the field into value. Each button
 * passes that value to its Action, if one is set, and then hides the soft keyboard.
 */
package com.cylelix.lom.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class EditDialogView extends AlertDialogView
{
    /**
     * Callback that receives the field's text when a button is pressed.
     */
    public interface Action
    {
        void executeAction(String s);
    }

    @BindView(R.id.edit)
    EditText editTextView;

    private Action positiveEditAction;
    private Action negativeEditAction;
    /**
     * Copy of the field's current text, kept up to date by the watcher added in configureEditText.
     */
    private String value;
    private String editHint;

    public EditDialogView(Context context){
        super(context);
    }

    public EditDialogView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public EditDialogView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the parent constructor before this class's field initializers, so the fields
     * declared here must stay without initial values or they would overwrite the bound
     * editTextView. It replaces the parent layout, so view_dialog_edit has to contain the parent's
     * ids as well as edit.
     */
    @Override
    protected void init(Context context)
    {
        inflate(context, R.layout.view_dialog_edit, this);
        ButterKnife.bind(this);

        configureStyle();
    }

    @Override
    protected void configureStyle() {
        // Styles the parent's views first, then gives the field the description text style.
        super.configureStyle();

        StyleManager.sharedInstance().configureTextView(editTextView, "popup.description.text");
    }

    @Override
    public void configure()
    {
        super.configure();
        // The edit field is set up last, after the buttons, using the hint staged by setEditHint
        // or setEditHintText.
        configureEditText(editHint);
    }

    @Override
    protected void configureNegativeButton()
    {
        if(TextUtils.isEmpty(negativeCaption))
        {
            spacerView.setVisibility(GONE);
            negativeButton.setVisibility(GONE);
        }
        else
        {
            spacerView.setVisibility(VISIBLE);
            negativeButton.setVisibility(VISIBLE);
            negativeButton.setText(StringUtils.toUpperCase(negativeCaption));
            // This replaces the parent's listener, so any negativeAction given through
            // setNegativeAction is not used here; the edit Action is called instead.
            negativeButton.setOnClickListener((view) -> {
                if (negativeEditAction != null){
                    negativeEditAction.executeAction(value);
                }

                // The keyboard is hidden even when no Action is set.
                UIUtils.hideSoftKeyboard(editTextView);
            });
        }
    }

    @Override
    protected void configurePositiveButton()
    {
        if(TextUtils.isEmpty(positiveCaption))
        {
            positiveButton.setVisibility(GONE);
        }
        else
        {
            positiveButton.setVisibility(VISIBLE);
            positiveButton.setText(StringUtils.toUpperCase(positiveCaption));
            // As with the negative button, positiveAction is bypassed and positiveEditAction
            // receives the typed value.
            positiveButton.setOnClickListener((view) -> {
                if (positiveEditAction != null){
                    positiveEditAction.executeAction(value);
                }

                UIUtils.hideSoftKeyboard(editTextView);
            });
        }
    }

    protected void configureEditText(String editHint)
    {
        // An empty hint leaves whatever hint the layout declares.
        if (!TextUtils.isEmpty(editHint))
        {
            editTextView.setHint(editHint);
        }

        editTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Runs on every edit, so the button handlers can read value without querying the
                // field.
                value = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
        // Clearing the field after the watcher is attached fires the watcher, so value starts as
        // "" instead of null and any earlier text is discarded.
        editTextView.setText("");
    }


    /**
     * The hint is resolved now and applied during configure().
     */
    public void setEditHint(String key)
    {
        editHint = LocalizationManager.sharedInstance().localizedString(key);
    }

    public void setEditHintText(String editHint)
    {
        this.editHint = editHint;
    }

    /**
     * Reads the field directly instead of the cached value.
     */
    public String getData()
    {
        return editTextView.getText().toString();
    }

    public EditText getEditTextView() {
        return editTextView;
    }

    public void setPositiveEditAction(Action positiveEditAction) {
        this.positiveEditAction = positiveEditAction;
    }

    public void setNegativeEditAction(Action negativeEditAction) {
        this.negativeEditAction = negativeEditAction;
    }
}
