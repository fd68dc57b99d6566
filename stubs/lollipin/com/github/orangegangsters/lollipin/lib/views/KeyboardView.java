// Stand-in for Lollipin's KeyboardView: a 4 x 3 PIN keyboard (1-9, then clear, 0), built in code.
package com.github.orangegangsters.lollipin.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;
import com.github.orangegangsters.lollipin.lib.interfaces.KeyboardButtonClickedListener;

public class KeyboardView extends LinearLayout {
    /** How long a key's press feedback lasts before onRippleAnimationEnd. */
    private static final long PRESS_FEEDBACK_MS = 150;
    private static final KeyboardButtonEnum[][] ROWS = {
            {KeyboardButtonEnum.BUTTON_1, KeyboardButtonEnum.BUTTON_2, KeyboardButtonEnum.BUTTON_3},
            {KeyboardButtonEnum.BUTTON_4, KeyboardButtonEnum.BUTTON_5, KeyboardButtonEnum.BUTTON_6},
            {KeyboardButtonEnum.BUTTON_7, KeyboardButtonEnum.BUTTON_8, KeyboardButtonEnum.BUTTON_9},
            {null, KeyboardButtonEnum.BUTTON_0, KeyboardButtonEnum.BUTTON_CLEAR}};

    private KeyboardButtonClickedListener listener;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (KeyboardButtonEnum[] keys : ROWS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (KeyboardButtonEnum key : keys) {
                View cell = key == null ? new View(context) : button(context, key);
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private Button button(Context context, final KeyboardButtonEnum key) {
        Button button = new Button(context);
        button.setText(key == KeyboardButtonEnum.BUTTON_CLEAR ? "\u232B" : String.valueOf(key.getButtonValue()));
        button.setContentDescription(key == KeyboardButtonEnum.BUTTON_CLEAR ? "Clear" : String.valueOf(key.getButtonValue()));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                listener.onKeyboardClick(key);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onRippleAnimationEnd();
                    }
                }, PRESS_FEEDBACK_MS);
            }
        });
        return button;
    }

    public void setKeyboardButtonClickedListener(KeyboardButtonClickedListener listener) {
        this.listener = listener;
    }
}
