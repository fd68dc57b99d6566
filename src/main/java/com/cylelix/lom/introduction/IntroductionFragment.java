/*
 * Builds the introduction carousel from a per-language JSON configuration. The file is read
 * through the assets manager and turned into a map, and IntroductionPagerAdapter uses that map to
 * fill the view pager. The same map supplies the background image and the logo. The logo starts
 * shrunk and lowered, then grows and slides into place while the user scrolls from the
 * second-to-last page to the last. That motion is driven by the indicator's scroll callback, using
 * sizes measured after the pager's layout and kept in two static fields that animateLogo reads.
 */
package com.cylelix.lom.introduction;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class IntroductionFragment extends AbstractFragment {

    /**
     * Chosen in onActivityCreated: the shared manager when multi-training is enabled, otherwise
     * the manager for the current training.
     */
    protected AssetsManager assetsManager;

    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.background_image_view) SimpleDraweeView backgroundImageView;
    @BindView(R.id.logo) ImageView logoImageView;
    @BindView(R.id.view_pager_indicator) CirclePageIndicator viewPagerIndicator;

    protected Map<String, Object> configurationData;

    protected FragmentPagerAdapter adapter;

    private static final String BACKGROUND_KEY = "backgroundImage";
    private static final String LOGO_KEY = "logo";
    /**
     * Template handed to localizedFilePath; the path it returns is the one the assets manager
     * opens.
     */
    public static final String INTRODUCTION_FILE = "data/$(LANGUAGE)/introduction_configuration.json";

    /**
     * Stays -1 until configureLogo's layout callback has measured the pager, and animateLogo does
     * nothing while it is -1. Because the field is static, its value outlives this fragment
     * instance.
     */
    private static int TRANSLATION_Y_GAP = -1;
    /**
     * Scale from the logo's doubled layout width down to the target width. Since the layout width
     * is exactly twice the target, the value works out to 0.5.
     */
    private static float RATIO = -1;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_introduction;
    }

    @Override
    protected void configureStyle() {
    }

    @Override
    public boolean allowMessageQueuePopups() {
        return false;
    }

    public static IntroductionFragment newInstance() {
        return new IntroductionFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assetsManager = ConfigurationManager.sharedInstance().multiTrainingEnabled() ? AssetsManager.Companion.sharedInstance() : AssetsManager.Companion.forTraining(Training.currentTraining());
        try {
            String configurationFilePath = LocalizationManager.sharedInstance().localizedFilePath(INTRODUCTION_FILE);
            InputStream inputStream = assetsManager.inputStreamForFile(configurationFilePath);
            String jsonKeysContentString = FileUtils.stringContent(inputStream);
            // The parsed JSON object becomes a Java map, so the adapter and the code below can
            // read values by key.
            configurationData = (Map<String, Object>) JSONUtils.jsonObjectToJavaObject(new JSONObject(jsonKeysContentString));
        }
        catch (Exception e) {
            e.printStackTrace();
            // Without a readable configuration there is no page to go on from.
            if (getActivity() instanceof IntroductionActivity) {
                ((IntroductionActivity) getActivity()).goToHome();
            }
            // Stops here so nothing below touches the unset configuration map or adapter.
            return;
        }
        adapter = new IntroductionPagerAdapter(configurationData, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPagerIndicator.setViewPager(viewPager);
        viewPagerIndicator.setFillColor((StyleManager.sharedInstance().colorForKey("introduction.bullets.selected")));
        viewPagerIndicator.setPageColor((StyleManager.sharedInstance().colorForKey("introduction.bullets.default")));
        // Keeps up to ten pages on each side alive, so page views stay created while they are off
        // screen.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setPageTransformer(false, new ViewPagerAnimatorTransform());
        // The listener is set on the indicator rather than the pager, because after setViewPager
        // the indicator passes the pager's page events on to it.
        viewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a scroll, position is the left-hand page, so this matches only the swipe
                // between the second-to-last and last page, with positionOffset running from 0 to
                // 1. With four pages it fires while moving between index 2 and index 3.
                if (position == adapter.getCount() - 2) {
                    animateLogo(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        String backgroundImageFileName = ValuesUtils.stringFromObject(configurationData.get(BACKGROUND_KEY));
        // The background is optional, and an absent or empty entry leaves the view as it is.
        if (!TextUtils.isEmpty(backgroundImageFileName))
            assetsManager.setImageFromFileFresco(backgroundImageFileName, backgroundImageView);

        configureLogo();
    }

    private void configureLogo() {
        // The drawable's intrinsic size is read now to keep its aspect ratio. Sizing waits for the
        // pager's layout because it needs the pager height and the logo's top.
        Drawable logoDrawable = assetsManager.imageForFile(ValuesUtils.stringFromObject(configurationData.get(LOGO_KEY)));
        int logoWidthResizedUnit = logoDrawable.getIntrinsicWidth();
        int logoHeightResizedUnit = logoDrawable.getIntrinsicHeight();
        UIUtils.postOnGlobalLayout(viewPager, () -> {
            int finalLogoWidth = getResources().getDimensionPixelSize(R.dimen.introduction_logo_width);
            // The view is laid out at twice the target width and shown at half scale. For example,
            // a 100 px target with a 200x100 drawable gives a 200x100 view, with finalLogoHeight
            // 50 and finalLogoHeightUnit 100.
            int finalLogoWidthUnit = finalLogoWidth * 2;
            int finalLogoHeight = finalLogoWidth * logoHeightResizedUnit / logoWidthResizedUnit;
            int finalLogoHeightUnit = finalLogoWidthUnit * logoHeightResizedUnit / logoWidthResizedUnit;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoImageView.getLayoutParams();
            layoutParams.width = finalLogoWidthUnit;
            layoutParams.height = finalLogoHeightUnit;
            logoImageView.setLayoutParams(layoutParams);
            logoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logoImageView.setImageDrawable(logoDrawable);
            int logoBottomMargin = getResources().getDimensionPixelSize(R.dimen.introduction_logo_bottom_margin);
            // Downward offset for the shrunk state, worked out from the pager height, the bottom
            // margin, the half-size height and the logo's current top.
            TRANSLATION_Y_GAP = viewPager.getHeight() - logoBottomMargin - finalLogoHeight - logoImageView.getTop();
            RATIO = (1 * finalLogoWidth * 1f / finalLogoWidthUnit) * 1f;
            // A duration of 0 applies the shrunk, lowered state at once.
            logoImageView.animate().scaleX(RATIO).scaleY(RATIO).translationY(TRANSLATION_Y_GAP).setDuration(0).start();
            // If the pager already shows the last page, for example after recreation, no scroll
            // will move the logo, so it is set to its full state after this pass.
            if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                viewPager.post(() -> animateLogo(1f));
            }
        });
    }

    /**
     * At proportion 0 the logo keeps the shrunk, lowered state. At 1 the translation is 0 and the
     * scale is RATIO*2, which is 1.0. At 0.5 with a 300 px gap, the translation is 150 and the
     * scale is 0.75.
     */
    private void animateLogo(float proportion) {
        if (TRANSLATION_Y_GAP == -1) {
            return;
        }
        logoImageView.setTranslationY(TRANSLATION_Y_GAP - TRANSLATION_Y_GAP * proportion);
        logoImageView.setScaleX(RATIO + RATIO * proportion);
        logoImageView.setScaleY(RATIO + RATIO * proportion);
    }
}
