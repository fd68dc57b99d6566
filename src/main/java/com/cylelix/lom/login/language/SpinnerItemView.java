/*
 * A centred drop-down row with no check mark, whose text style follows its checked state.
 */
package com.cylelix.lom.login.language;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SpinnerItemView extends AppCompatCheckedTextView
{
    public SpinnerItemView(Context context) {
        super(context);
        init(context);
    }

    public SpinnerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpinnerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A row that is not checked gets the title style, and setChecked swaps to the value style
        // once it is checked.
        StyleManager.sharedInstance().configureTextView(this, isChecked() ? "settings.items.value.text" : "settings.items.title.text");
        // With the drawable removed, the checked state shows only through the text style.
        this.setCheckMarkDrawable(null);
        this.setGravity(Gravity.CENTER);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        StyleManager.sharedInstance().configureTextView(this, isChecked() ? "settings.items.value.text" : "settings.items.title.text");
        // Gravity is set after styling, so the row stays centred whatever the style applies.
        this.setGravity(Gravity.CENTER);
    }
}
