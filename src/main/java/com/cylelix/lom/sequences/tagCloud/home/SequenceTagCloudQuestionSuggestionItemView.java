/*
 * Renders one ranked tag-cloud answer as a horizontal pill showing a tinted picto, a "#n"
 * position, the answer text and its vote count. Every constructor inflates the row layout and
 * binds its views. A caller then calls configure, which applies styling first and then fills the
 * texts. The rounded background comes from the root layout's measured height, so onSizeChanged
 * rebuilds it once real sizes are known.
 */
package com.cylelix.lom.sequences.tagCloud.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.text.MessageFormat;

public class SequenceTagCloudQuestionSuggestionItemView extends LinearLayout {

    @BindView(R.id.tag_cloud_question_suggestion_picto) ImageView actionImageView;
    @BindView(R.id.tag_cloud_question_suggestion_position) TextView positionTextView;
    @BindView(R.id.tag_cloud_question_suggestion_text) TextView textTextView;
    @BindView(R.id.tag_cloud_question_suggestion_likesNumber) TextView likesTextView;
    @BindView(R.id.tag_cloud_question_suggestion_root) LinearLayout rootLayout;

    /**
     * Fill colour of the pill. It stays white until configureStyle reads the style key, so a
     * resize before configure draws a white background.
     */
    private int backgroundColor = Color.WHITE;

    public SequenceTagCloudQuestionSuggestionItemView(Context context) {
        super(context);
        init();
    }

    public SequenceTagCloudQuestionSuggestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SequenceTagCloudQuestionSuggestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come before binding, because ButterKnife looks up the bound views among the
     * children just inflated into this view.
     */
    private void init() {
        inflate(getContext(), R.layout.view_tag_cloud_question_suggestion_item, this);
        ButterKnife.bind(this);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * The corner radius is half the height, which gives fully round ends: a 40 px tall row gets a
     * 20 px radius. A height of 0 gives square corners.
     */
    private Drawable createBackgroundDrawable(int height) {
        return DrawableUtils.getRoundedRectangleDrawable(height / 2, backgroundColor);
    }

    public void configure(StyleManager styleManager, AssetsManager assetsManager, SequenceTagCloudQuestionData.TagCloudAnswer answer, int index) {
        configureStyle(styleManager, assetsManager);
        // MessageFormat with the integer style turns index 3 into "#3". It formats in the default
        // locale, so large numbers may get grouping separators. The index is shown exactly as
        // passed, with no offset added.
        positionTextView.setText(MessageFormat.format("#{0,number,integer}", index));
        textTextView.setText(answer.item);
        likesTextView.setText(String.valueOf(answer.votesCount));
    }

    private void configureStyle(StyleManager styleManager, AssetsManager assetsFileManager) {
        backgroundColor = styleManager.colorForKey("sequence.tagCloud.suggestions.items.result.background");
        styleManager.configureTextView(positionTextView, "sequence.tagCloud.sessions.items.suggestions.position.text", "smallText");
        styleManager.configureTextView(textTextView, "sequence.tagCloud.sessions.items.suggestions.word.text", "smallText");
        styleManager.configureTextView(likesTextView, "sequence.tagCloud.sessions.items.suggestions.likes.text", "smallText");

        // Before the first layout the measured height is still 0, so this drawable may have no
        // rounding. onSizeChanged replaces it after measurement.
        rootLayout.setBackground(createBackgroundDrawable(rootLayout.getMeasuredHeight()));

        actionImageView.setImageDrawable(DrawableUtils.cachedDrawableForFile(assetsFileManager, "ui/tagCloud/tag_cloud_not_liked.png"));
        DrawableUtils.tintImageDrawable(actionImageView, styleManager.colorForKey("sequence.tagCloud.sessions.items.suggestions.picto"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the root layout's measured height rather than h, so the radius follows the pill
        // itself. It also picks up the colour set by configureStyle.
        rootLayout.setBackground(createBackgroundDrawable(rootLayout.getMeasuredHeight()));
    }
}
