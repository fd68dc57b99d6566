/*
 * Cell for one past question, showing its text, its formatted date and up to three of its top
 * answers as numbered suggestion rows. init inflates whatever getLayoutResource returns, so a
 * subclass can swap the layout if it keeps the same ids. configureWithQuestion sorts the
 * question's own answers list in place, so the order change is visible to anyone else holding that
 * data object, including the result screen opened on tap.
 */
package com.cylelix.lom.sequences.tagCloud.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SequenceTagCloudQuestionItemView extends LinearLayout {

    /**
     * Bound from the inflated layout by ButterKnife.bind in init.
     */
    @BindView(R.id.root) protected LinearLayout rootLayout;
    @BindView(R.id.suggestions) protected LinearLayout suggestionsLayout;
    @BindView(R.id.date) protected TextView dateTextView;
    @BindView(R.id.question) protected TextView questionTextView;

    public SequenceTagCloudQuestionItemView(Context context) {
        super(context);
        init(context);
    }

    public SequenceTagCloudQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SequenceTagCloudQuestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        // Called from the constructors, so an override runs before a subclass's own fields are
        // initialized and must not depend on them.
        inflate(context, getLayoutResource(), this);
        ButterKnife.bind(this);
    }

    protected void configureStyle(StyleManager styleManager) {
        int backgroundColor = styleManager.colorForKey("sequence.tagCloud.sessions.items.background");
        rootLayout.setBackgroundColor(backgroundColor);

        styleManager.configureTextView(questionTextView, "sequence.tagCloud.sessions.items.title.text", "cellTitle");
        styleManager.configureTextView(dateTextView, "sequence.tagCloud.sessions.items.date.text", "smallText");
    }

    public void configureWithQuestion(SequenceTagCloudQuestionData questionData, StyleManager styleManager) {
        configureStyle(styleManager);
        questionTextView.setText(questionData.question);
        // The date pattern is localized without a language argument, while the Locale comes from
        // the current learner's default language.
        String dateFormat = LocalizationManager.sharedInstance().localizedString("globals.dateFormatShort");
        String language = Learner.currentLearner().getDefaultLanguageCode();
        String dateFormatted = new SimpleDateFormat(dateFormat, new Locale(language)).format(new Date(questionData.date * 1000L));
        dateTextView.setText(dateFormatted);

        // A recycled view may still hold the previous question's rows, so they are removed before
        // any are added.
        suggestionsLayout.removeAllViews();
        if (questionData.answers != null && !questionData.answers.isEmpty()) {

            // Sorts questionData.answers itself, not a copy.
            Collections.sort(questionData.answers, new Comparator<SequenceTagCloudQuestionData.TagCloudAnswer>() {
                @Override
                public int compare(SequenceTagCloudQuestionData.TagCloudAnswer lhs, SequenceTagCloudQuestionData.TagCloudAnswer rhs) {

                    // Passing rhs first gives descending votes; ties are ordered by item, ignoring
                    // case. For example, answers (5, "b"), (5, "A") and (9, "c") sort to c, A, b.
                    int ret = SortUtils.compare(rhs.votesCount, lhs.votesCount);
                    if (ret == 0) {
                        ret = SortUtils.compareIgnoreCase(lhs.item, rhs.item);
                    }
                    return ret;
                }
            });
            // Only the first three answers are shown
            int i = 0;
            for (SequenceTagCloudQuestionData.TagCloudAnswer subject : questionData.answers) {
                SequenceTagCloudQuestionSuggestionItemView suggestionItemView = new SequenceTagCloudQuestionSuggestionItemView(getContext());
                // Ranks are one-based, so the rows are numbered 1, 2 and 3.
                suggestionItemView.configure(styleManager, AssetsManager.Companion.sharedInstance(), subject, i + 1);
                suggestionsLayout.addView(suggestionItemView);
                // The pre-increment makes i reach 3 right after the third row is added, which ends
                // the loop. With fewer answers the loop simply runs out.
                if (++i == 3) {
                    break;
                }
            }
        }
    }

    /**
     * Default layout, inflated by init; a subclass may override this to use another layout.
     */
    protected int getLayoutResource() {
        return R.layout.view_tag_cloud_question_item;
    }
}
