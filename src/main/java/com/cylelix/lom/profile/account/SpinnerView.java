/*
 * A text view that, in each of its three constructors, aligns its text right and vertically
 * centred and then applies the "settings.items.value.text" style.
 */
package com.cylelix.lom.profile.account;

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

    public SpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Gravity is set before configureTextView, so any alignment that style applies is the one
        // left in effect.
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        StyleManager.sharedInstance().configureTextView(this, "settings.items.value.text");
    }
}
