/*
 * Shows the result screen of a profiling sequence. configureStyle styles the buttons and texts and
 * builds the descriptionParser that renders every text. configureWithResults then reads the result
 * map and stores the user's profile, the profile list and the fallback texts, and
 * refreshProfileResult fills the header image, the title, the result text and an optional
 * per-profile list. The mode flag decides whether a single continue button or a back/restart pair
 * is visible. Both back buttons call the inherited back(), and restart is announced on the default
 * EventBus as a RetryProfilingEvent.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.sequences.profiling.ProfilingResultItemView;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CardEndProfilingView extends CardEndView {

    /**
     * Raw entries from the result map, one map per profile, each handed to a
     * ProfilingResultItemView; they are read only when a detailed result is shown.
     */
    private List<Map<String, Object>> profilesData;
    /**
     * Null means no profile matched; the screen then hides the title and shows
     * noRecommandationText instead.
     */
    private Map<String, Object> userProfile;
    private String noRecommandationText;
    private String profilingResult;

    @BindView(R.id.profiling_container_linear_layout) protected LinearLayout profilingContainer;
    @BindView(R.id.header_image_view) protected ImageView headerImageView;
    @BindView(R.id.profiling_title_text_view) protected TextView profilingTitleTextView;
    @BindView(R.id.profiling_profile_text_view) protected TextView profilingProfileTextView;
    @BindView(R.id.profiling_result_text_view) protected TextView profilingResultTextView;
    @BindView(R.id.back_double_button) protected Button backDoubleButton;
    @BindView(R.id.retry_double_button) protected Button retryDoubleButton;
    @BindView(R.id.back_button) protected Button backButton;
    @BindView(R.id.double_button_layout) protected LinearLayout doubleBoutonLayout;

    /**
     * Selects the button set: true shows the back/restart pair, false shows the single continue
     * button.
     */
    private boolean isIntroductionView;
    private boolean allowingRestart;

    public CardEndProfilingView(Context context) {
        super(context);
    }

    public CardEndProfilingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndProfilingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        styleManager.configureButton(backButton, "sequence.end.button");
        backButton.setPadding(0, 0, 0, 0);
        styleManager.configureButton(backDoubleButton, "sequence.end.button");
        backDoubleButton.setPadding(0, 0, 0, 0);
        styleManager.configureButton(retryDoubleButton, "sequence.end.button");
        retryDoubleButton.setPadding(0, 0, 0, 0);
        // The title's fallback style depends on the sequence: "body" when detailed results are
        // shown, "bannerTitle" otherwise.
        styleManager.configureTextView(profilingTitleTextView, "sequence.profiling.header.title.text", sequenceProfiling().isShowsDetailedResult() ? "body" : "bannerTitle");
        styleManager.configureAlignment(profilingTitleTextView, styleManager.alignmentForKey("sequence.profiling.header.title.text"));
        styleManager.configureTextView(profilingProfileTextView, "sequence.profiling.header.profile.text", "body");
        styleManager.configureTextView(profilingResultTextView, "sequence.profiling.result.text", "body");
        backgroundImageView.setBackgroundColor(styleManager.colorForKey("sequence.profiling.background"));
        headerImageView.setBackgroundColor(styleManager.colorForKey("sequence.profiling.result.overlay.background"));

        // Replaces the inherited parser, so the title and result texts are rendered with the
        // "sequence.end.text" configuration.
        descriptionParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.end.text", false, false, styleManager);
    }

    /**
     * Expects the keys "noRecommandationText", "profilingResult", "profilesData" and
     * "resultProfile". The casts are unchecked, so a value of the wrong type fails only later,
     * when it is used.
     */
    public void configureWithResults(Map<String, Object> results, boolean isIntroductionView, boolean restartAllowed) {
        this.noRecommandationText = ValuesUtils.stringFromObject(results.get("noRecommandationText"));
        this.profilingResult = ValuesUtils.stringFromObject(results.get("profilingResult"));
        this.profilesData = (List<Map<String, Object>>) results.get("profilesData");
        this.userProfile = (Map<String, Object>) results.get("resultProfile");

        this.isIntroductionView = isIntroductionView;
        allowingRestart = restartAllowed;
        refreshProfileResult();
    }

    private void refreshProfileResult() {
        // Introduction mode shows the two-button layout and hides the single button, and the other
        // mode does the opposite, so exactly one button set is visible.
        doubleBoutonLayout.setVisibility(isIntroductionView ? View.VISIBLE : View.GONE);
        backButton.setVisibility(isIntroductionView ? View.GONE : View.VISIBLE);

        // The header image is loaded from the training's assets only when a file name is set;
        // otherwise the image view keeps its current drawable and the overlay colour from
        // configureStyle.
        if (!TextUtils.isEmpty(sequenceProfiling().getProfilingImage())) {
            Drawable image = AssetsManager.Companion.forTraining(sequence.getTraining()).imageForFile(sequenceProfiling().getProfilingImage());
            headerImageView.setImageDrawable(image);
        }
        backButton.setText(LocalizationManager.sharedInstance().localizedString("globals.continue", trainingLanguage));
        backDoubleButton.setText(LocalizationManager.sharedInstance().localizedString("globals.back", trainingLanguage));
        retryDoubleButton.setText(LocalizationManager.sharedInstance().localizedString("globals.restart", trainingLanguage));
        // With a profile, profilingResult becomes the title and the profile's "text" entry becomes
        // the body; without one, the title is hidden and the fallback text fills the body.
        if (userProfile != null) {
            profilingTitleTextView.setVisibility(View.VISIBLE);
            styleManager.configureTextViewWithParser(profilingTitleTextView, profilingResult, descriptionParser);
            styleManager.configureTextViewWithParser(profilingResultTextView, ValuesUtils.stringFromObject(userProfile.get("text")), descriptionParser);
        } else {
            profilingTitleTextView.setVisibility(View.GONE);
            styleManager.configureTextViewWithParser(profilingResultTextView, noRecommandationText, descriptionParser);
        }
        // Detailed output needs both the flag and a profile, and profilesData must then be
        // non-null, or the size() call throws.
        if (sequenceProfiling().isShowsDetailedResult() && userProfile != null) {
            profilingProfileTextView.setVisibility(View.VISIBLE);
            profilingProfileTextView.setText(ValuesUtils.stringFromObject(userProfile.get("title")));
            // Clearing first keeps a second configureWithResults call from appending a duplicate
            // list.
            profilingContainer.removeAllViews();
            for (int i = 0; i < profilesData.size(); i++) {
                ProfilingResultItemView profileResultItemView = new ProfilingResultItemView(getContext());
                profileResultItemView.configureWithProfile(profilesData.get(i), styleManager);
                profilingContainer.addView(profileResultItemView);
            }
        } else {
            profilingProfileTextView.setVisibility(View.GONE);
        }
    }

    private SequenceProfiling sequenceProfiling() {
        return (SequenceProfiling) sequence;
    }

    @OnClick(R.id.back_button)
    public void onButtonClick() {
        back();
    }

    @OnClick(R.id.back_double_button)
    public void onBackButtonClick() {
        back();
    }

    @OnClick(R.id.retry_double_button)
    public void onRetryButtonClick() {
        // Restarting is left to whichever EventBus subscriber handles RetryProfilingEvent; this
        // view only posts the event with itself attached.
        EventBus.getDefault().post(new RetryProfilingEvent(this));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_profiling_end;
    }

    /**
     * Posted on the default EventBus by the restart button; view is the card that posted it.
     */
    public static class RetryProfilingEvent {
        public View view;

        public RetryProfilingEvent(View view) {
            this.view = view;
        }
    }
}
