/*
 * Final carousel page. It shows a localized start button in the introduction button style, slides
 * the button up from below as the page enters, and on tap asks the hosting IntroductionActivity to
 * leave the introduction.
 */
package com.cylelix.lom.introduction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class IntroductionPageFinalView extends IntroductionPageView {

    /**
     * Static, so every instance shares it, and each init writes the same dimension into it again.
     */
    private static int BUTTON_BOTTOM_GAP;


    @BindView(R.id.continue_button) Button continueButton;

    public IntroductionPageFinalView(Context context) {
        super(context);
    }

    public IntroductionPageFinalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionPageFinalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        BUTTON_BOTTOM_GAP = getResources().getDimensionPixelSize(R.dimen.introduction_continue_button_gap);
    }

    @Override
    public void configure(Map<String, Object> configurationData, AssetsManager assetsManager) {
        super.configure(configurationData, assetsManager);
        StyleManager.sharedInstance().configureButton(continueButton, LocalizationManager.sharedInstance().localizedString("globals.start"), "introduction.button", true);
    }

    @Override
    protected void animateViewEntered(float progress) {
        float height = continueButton.getHeight();
        // At progress 0 the button is pushed down by its own height, and at 1 it sits
        // BUTTON_BOTTOM_GAP above its laid-out place. A 100 px button with a 20 px gap moves from
        // +100 to -20, passing +40 at 0.5.
        continueButton.setTranslationY(height - progress * (height + BUTTON_BOTTOM_GAP));
    }

    @Override
    protected void animateViewExited(float progress) {

    }

    @Override
    public int getLayout() {
        return R.layout.view_introduction_page_final;
    }

    /**
     * The view's context is cast to IntroductionActivity, so this page must be created with that
     * activity as its context.
     */
    @OnClick(R.id.continue_button)
    public void onContinueClick() {
        ((IntroductionActivity) getContext()).goToHome();
    }
}
