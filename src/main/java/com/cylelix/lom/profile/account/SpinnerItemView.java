/*
 * A checked text view for spinner items. It hides the check mark, centres its text, and picks its
 * text style by checked state: the value style when checked and the title style otherwise. The
 * style is applied in every constructor and again on every setChecked call.
 */
package com.cylelix.lom.profile.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SpinnerItemView extends AppCompatCheckedTextView {

    public SpinnerItemView(Context context) {
        super(context);

        init(context);
    }

    public SpinnerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SpinnerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        StyleManager.sharedInstance().configureTextView(this, isChecked() ? "settings.items.value.text" : "settings.items.title.text");
        // The null drawable removes the check mark, so the style is the only visual sign of the
        // checked state.
        this.setCheckMarkDrawable(null);
        this.setGravity(Gravity.CENTER);
    }

    @Override
    public void setChecked(boolean checked) {
        // super runs first so that isChecked() below reads the new state.
        super.setChecked(checked);
        StyleManager.sharedInstance().configureTextView(this, isChecked() ? "settings.items.value.text" : "settings.items.title.text");
        // Gravity is reapplied after styling, so the text stays centred whatever alignment the
        // style sets.
        this.setGravity(Gravity.CENTER);
    }
}
