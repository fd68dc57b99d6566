/*
 * A text view for the closed language spinner, aligned to the end edge, centred vertically and
 * styled from the "login.language.text" entry of the shared StyleManager.
 */
package com.cylelix.lom.login.language;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SpinnerView extends AppCompatTextView {


    public SpinnerView(Context context) {
        super(context);
        init();
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Every constructor runs this, so each way of creating the view ends up styled the same.
        StyleManager.sharedInstance().configureTextView(this, "login.language.text");
    }

}
