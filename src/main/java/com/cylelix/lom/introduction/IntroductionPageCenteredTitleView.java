/*
 * Renders a carousel page with a title, a separator and a caption, all taken from the page's
 * configuration map and styled through the shared style and parser managers. animateViewEntered
 * and animateViewExited map a progress value to view properties. The labels fade and slide, and
 * the separator grows late during entry and collapses early during exit.
 */
package com.cylelix.lom.introduction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.cylelix.framework.utils.StringUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class IntroductionPageCenteredTitleView extends IntroductionPageView {

    private static final String TITLE_KEY = "title";
    private static final String CAPTION_KEY = "caption";

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.separator) View separatorView;
    @BindView(R.id.subtitle) TextView subtitleView;

    protected String title;
    protected String caption;

    /**
     * Largest vertical offset of the labels in pixels, read once in init.
     */
    private float labelsYMove;
    /**
     * Stays -1 until the first animation call, which sets it from the subtitle's width.
     */
    private int defaultSeparatorWidth = -1;

    public IntroductionPageCenteredTitleView(Context context) {
        super(context);
    }

    public IntroductionPageCenteredTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionPageCenteredTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        labelsYMove = context.getResources().getDimensionPixelSize(R.dimen.introduction_title_translation);
    }

    @Override
    public void configure(Map<String, Object> configurationData, AssetsManager assetsManager) {
        super.configure(configurationData, assetsManager);
        title = ValuesUtils.stringFromObject(configurationData.get(TITLE_KEY));
        caption = ValuesUtils.stringFromObject(configurationData.get(CAPTION_KEY));
        StyleManager styleManager = StyleManager.sharedInstance();
        title = StringUtils.stringByAddingNonBreakingSpaceCharacters(title);
        StyleManager.sharedInstance().configureTextViewWithParser(titleTextView, title, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("introduction.title.text", false, false));
        caption = StringUtils.stringByAddingNonBreakingSpaceCharacters(caption);
        StyleManager.sharedInstance().configureTextViewWithParser(subtitleView, caption, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("introduction.caption.text", false, false));
        // Sets line height to 1.1 times normal with no extra pixels.
        subtitleView.setLineSpacing(0, 1.1f);
        separatorView.setBackgroundColor(styleManager.colorForKey("introduction.separator.color"));
    }

    @Override
    protected void animateViewEntered(float progress) {
        titleTextView.setAlpha(progress);
        subtitleView.setAlpha(progress);
        // (progress / 0.5f) * 0.5f equals progress, so the title moves from -labelsYMove at 0 up
        // to 0 at 1, and the separator moves half as far. With labelsYMove 40 and progress 0.5,
        // the title is at -20 and the separator at -10.
        titleTextView.setTranslationY(-(labelsYMove - (progress / 0.5f) * 0.5f * labelsYMove));
        separatorView.setTranslationY(-(labelsYMove - (progress / 0.5f) * 0.5f * labelsYMove) / 2.f);
        if (defaultSeparatorWidth == -1)
            defaultSeparatorWidth = (int) Math.ceil(0.8 * subtitleView.getWidth());
        // The factor is 0 up to progress 0.6, then rises three per unit and is clamped at 1 from
        // about 0.93. The separator scale is 0.8 times that factor, so progress 0.8 gives 0.6 and
        // a scale of 0.48.
        float alpha = Math.min(Math.max((progress - 0.6f) * 3, 0.f), 1.f);
        separatorView.setScaleX(0.8f * (defaultSeparatorWidth * alpha) / defaultSeparatorWidth);
    }

    @Override
    protected void animateViewExited(float progress) {
        // Exit fades the labels out completely by progress 0.5 and moves them from 0 up to
        // -labelsYMove at progress 1.
        titleTextView.setAlpha(Math.max(1 - progress * 2, 0));
        subtitleView.setAlpha(Math.max(1 - progress * 2, 0));
        titleTextView.setTranslationY(-((progress / 0.5f) * 0.5f * labelsYMove));
        separatorView.setTranslationY(-((progress / 0.5f) * 0.5f * labelsYMove / 2.f));
        if (defaultSeparatorWidth == -1)
            defaultSeparatorWidth = (int) Math.ceil(0.8 * subtitleView.getWidth());
        // The separator collapses faster and reaches scale 0 by progress 1/3. At progress 0.1 its
        // scale is 0.8 * 0.7 = 0.56.
        float alpha = Math.max(1 - progress * 3, 0.f);
        separatorView.setScaleX(0.8f * (defaultSeparatorWidth * alpha) / defaultSeparatorWidth);
    }

    @Override
    public int getLayout() {
        return R.layout.view_introduction_page_centered_title;
    }
}
