/*
 * A text view styled as a button with the "settings.button" key. The style is applied from all
 * three constructors, so views inflated from XML and views created in code look the same.
 */
package com.cylelix.lom.profile.account;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SpinnerViewSingleTraining extends AppCompatTextView {

    public SpinnerViewSingleTraining(Context context) {
        super(context);

        init();
    }

    public SpinnerViewSingleTraining(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SpinnerViewSingleTraining(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Only appearance is set here; no click behaviour is attached.
     */
    private void init() {
        StyleManager.sharedInstance().configureButton(this, "settings.button");
    }
}
