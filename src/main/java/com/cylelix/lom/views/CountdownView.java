/*
 * Text view that counts down from a start number once per second, showing each number and then a
 * final text, each with a grow-and-fade animation. configure stores the start number, final text
 * and listener and styles the text through StyleManager. startCountdown resets the counter and
 * posts a runnable on a shared static Handler, and the runnable posts itself again until the
 * counter drops below zero. The listener gets a tick for each shown value and one call at the end;
 * detaching from the window stops the countdown.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

public class CountdownView extends AppCompatTextView {
    public interface CountdownListener {
        void onCountdownTick(int countdown);

        void onCountdownOver();
    }

    private int startNumber;
    private String goText;
    private int currentNumber;
    private CountdownListener listener;

    public static final int COUNTDOWN_DELAY = 1000;
    /**
     * Static, so all instances share one Handler bound to the looper of the thread that first
     * loads the class.
     */
    private static Handler handler = new Handler();

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void configure(StyleManager styleManager, String styleKey, int startNumber, String goText, CountdownListener listener){
        configure(styleManager, styleKey, null, startNumber, goText, listener);
    }

    /**
     * A null or empty modifier styles the view by key alone.
     */
    public void configure(StyleManager styleManager, String styleKey, String modifier, int startNumber, String goText, CountdownListener listener){
        this.listener = listener;
        this.startNumber = startNumber;
        this.goText = goText;
        if (TextUtils.isEmpty(modifier)) {
            styleManager.configureTextView(this, styleKey);
        }
        else {
            styleManager.configureTextView(this, styleKey, modifier);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountdown();
    }

    /**
     * Resets to the start number on each call, so a later call restarts the count.
     */
    public void startCountdown(){
        currentNumber = startNumber;
        if (handler != null){
            handler.post(updateTimerRunnable);
        }
    }

    /**
     * Removes only this view's pending runnable, since each instance has its own.
     */
    public void stopCountdown(){
        if (handler != null){
            handler.removeCallbacks(updateTimerRunnable);
        }
    }

    private Runnable updateTimerRunnable = new Runnable() {
        public void run() {
            // Numbers above zero are shown, and at zero the final text is shown instead. For start
            // 3: it shows 3, 2, 1, then goText with tick(0); the next run sees -1, shows goText
            // again and calls onCountdownOver, about four seconds after the start.
            prepareCountDownLabelWithCaption(currentNumber > 0 ? String.valueOf(currentNumber) : goText);

            if (currentNumber >= 0) {
                if (listener != null) {
                    listener.onCountdownTick(currentNumber);
                }
                currentNumber--;

                if (handler != null) {
                    handler.postDelayed(updateTimerRunnable, 1000);
                }
            }
            else {
                if (listener != null) {
                    listener.onCountdownOver();
                }
            }
        }
    };

    /**
     * Each caption starts at normal size and fully opaque, then over one countdown step grows to
     * twice its size while fading out.
     */
    protected void prepareCountDownLabelWithCaption(String caption){
        setText(caption);
        animate().scaleX(1).scaleY(1).alpha(1).setDuration(0).start();
        animate().scaleX(2).scaleY(2).alpha(0).setDuration(COUNTDOWN_DELAY).start();
    }

}
