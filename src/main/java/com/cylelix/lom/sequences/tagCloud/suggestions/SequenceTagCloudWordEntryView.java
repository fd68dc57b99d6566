/*
 * Provides the input bar where a learner types a tag cloud word and sends it. configure must be
 * called after construction. It styles the bar, shows or hides the learner avatar depending on the
 * sequence's anonymity, caps input at CHARACTER_LIMIT characters, and wires the send action, the
 * character counter and the clear button. Sending posts a SequenceTagCloudWordSentEvent with the
 * trimmed word on the default EventBus and then empties the field. handleError plays a shake
 * animation on the bar.
 */
package com.cylelix.lom.sequences.tagCloud.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AvatarLettersView;

import org.greenrobot.eventbus.EventBus;

public class SequenceTagCloudWordEntryView extends LinearLayout {

    /**
     * Used by both the length filter and the counter, so the counter can reach this value but
     * never pass it.
     */
    private static final int CHARACTER_LIMIT = 40;

    @BindView(R.id.root)
    LinearLayout rootLayout;

    @BindView(R.id.avatar)
    AvatarLettersView avatarImageView;

    @BindView(R.id.title)
    TextView entryTextView;

    @BindView(R.id.clear_button)
    ImageButton clearButton;

    @BindView(R.id.characters)
    TextView charactersTextView;

    // CONSTRUCTOR

    public SequenceTagCloudWordEntryView(Context context) {
        super(context);
        init();
    }

    public SequenceTagCloudWordEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SequenceTagCloudWordEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // VIEW LIFECYCLE

    private void init(){
        // The layout is inflated before binding because ButterKnife needs its views present to
        // fill the @BindView fields.
        inflate(getContext(), R.layout.view_tag_cloud_word_entry, this);
        ButterKnife.bind(this);
    }

    private void configureStyle(StyleManager styleManager, AssetsManager assetsManager){
        // Background gradient
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                styleManager.colorForKey("sequence.tagCloud.wordEntry.footer.background.start"),
                styleManager.colorForKey("sequence.tagCloud.wordEntry.footer.background.end") });

        // The gradient runs from the start colour on the left to the end colour on the right and
        // fills the whole view, behind the rounded input.
        setBackground(gradientDrawable);

        styleManager.configureTextView(entryTextView, "sequence.tagCloud.wordEntry.text", "mediumText");
        entryTextView.setHintTextColor(styleManager.colorForKey("sequence.tagCloud.wordEntry.placeholder"));

        // Background
        entryTextView.setBackground(null);
        // The text view's own background is cleared so only the rounded root background shows.
        rootLayout.setBackground(createBackgroundDrawable(styleManager));
    }

    private Drawable createBackgroundDrawable(StyleManager styleManager){
        int height = getResources().getDimensionPixelSize(R.dimen.sequence_tag_cloud_word_item_height);
        // The corner radius is half the item height, which gives fully rounded ends: a 96 px
        // height yields a 48 px radius.
        return DrawableUtils.getRoundedRectangleDrawable(height / 2, styleManager.colorForKey("sequence.tagCloud.wordEntry.background"));
    }

    // PUBLIC UTILITIES

    public void configure(Sequence sequence, StyleManager styleManager, AssetsManager assetsManager, Learner learner){
        this.configureStyle(styleManager, assetsManager);

        // Setup avatar
        if (((SequenceTagCloud) sequence).isAnonymousEnabled()) {
            avatarImageView.setVisibility(GONE);
        } else {
            avatarImageView.bind(Learner.getAvatarRankingImageDownloadUrl(learner.getAvatarImage()), Learner.getInitials(learner), assetsManager);
            avatarImageView.setVisibility(VISIBLE);
        }

        // Placeholder text
        entryTextView.setHint(LocalizationManager.sharedInstance().localizedString("TagCloudViewController.addWord.placeholder", sequence.getTrainingLanguage()));

        // This replaces any earlier filters with the length cap alone, so typed or pasted text is
        // cut at CHARACTER_LIMIT characters.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(CHARACTER_LIMIT);
        entryTextView.setFilters(filterArray);

        // Auto close keyboard and send on send action
        entryTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed. Returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // hide soft keyboard
                    UIUtils.hideSoftKeyboard(entryTextView);

                    // send word
                    String word = v.getText().toString().trim();
                    // A blank or whitespace-only entry trims to empty, so nothing is posted and
                    // the field keeps its text.
                    if (!TextUtils.isEmpty(word)) {
                        EventBus.getDefault().post(new SequenceTagCloudWordSentEvent(word));
                        v.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        // Track character count
        entryTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 12 characters show 12/40 in light grey, and at exactly 40 the
                // counter turns red.
                int charCount = s == null ? 0 : s.length();

                charactersTextView.setText(charCount + "/" + CHARACTER_LIMIT);

                // Set visibility
                if (charCount == 0) {
                    charactersTextView.setVisibility(GONE);
                    clearButton.setVisibility(GONE);
                } else {
                    charactersTextView.setVisibility(VISIBLE);
                    clearButton.setVisibility(VISIBLE);

                    // Set color
                    charactersTextView.setTextColor(charCount == CHARACTER_LIMIT ? 0xFFFF0000 : Color.LTGRAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // character count hidden by default
        charactersTextView.setVisibility(GONE);

        // clear button hidden by default
        clearButton.setVisibility(GONE);

        // clear button image
        Drawable cancelDrawable = assetsManager.imageForFile("ui/tagCloud/tag_cloud_delete.png");
        // The drawable is wrapped so DrawableCompat can apply the white tint; imageForFile must
        // return a non-null drawable for this to work.
        cancelDrawable = DrawableCompat.wrap(cancelDrawable);
        DrawableCompat.setTint(cancelDrawable, Color.WHITE);

        // clear button background color
        ShapeDrawable circleBackground = new ShapeDrawable(new OvalShape());
        circleBackground.getPaint().setColor(Color.LTGRAY);
        circleBackground.getPaint().setStyle(Paint.Style.FILL);
        circleBackground.getPaint().setAntiAlias(true);

        // layer drawable
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{circleBackground, cancelDrawable});
        clearButton.setImageDrawable(layerDrawable);
    }

    public void handleError() {
        // The shake runs on the rounded root only, leaving this view's gradient background still.
        Animation vibrateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        rootLayout.startAnimation(vibrateAnimation);
    }

    @OnClick(R.id.clear_button)
    public void onClearClick() {
        // Setting empty text fires the text watcher, which sees zero characters and hides both the
        // counter and this button.
        entryTextView.setText("");
    }

    public class SequenceTagCloudWordSentEvent {
        /**
         * Holds the trimmed, non-empty text from the field, at most CHARACTER_LIMIT characters
         * because the field's length filter applies.
         */
        public String word;
        public SequenceTagCloudWordSentEvent(String word) {
            this.word = word;
        }
    }
}
