/*
 * Shows a StatDescription as a text view with two lines: the value, with an optional "%", above
 * its description. Each part is styled through StyleableSpan keys. Alignment and horizontal
 * padding are applied once in every constructor, and setData replaces the whole text each time.
 */
package com.cylelix.lom.profile;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.configurationManager.StyleableSpan;

public class StatisticView extends AppCompatTextView {

    public StatisticView(Context context) {
        super(context);
        init(context);
    }

    public StatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatisticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        configureStyle();
    }

    private void configureStyle() {
        StyleManager manager = StyleManager.sharedInstance();
        // Alignment comes from the primary KPI style key and applies to the whole view.
        manager.configureAlignment(this, manager.alignmentForKey("profile.kpi.primary.text"));
        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.profile_statistic_horizontal_padding);
        // Only horizontal padding is set, and the vertical padding is zeroed.
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
    }

    public void setData(StatDescription statDescription) {
        setText(buildContent(statDescription));
    }

    /**
     * For value "75", no percent and description "Success", the text is "75\nSuccess", with the
     * primary span on 0–2 and the secondary span from 3 to the end. With percent, "75%" has its
     * "%" at 2–3 in secondary style.
     */
    private Spannable buildContent(StatDescription statDescription) {
        SpannableStringBuilder statSpannableStringBuilder = new SpannableStringBuilder();

        String statValue = statDescription.getValue();
        statSpannableStringBuilder.append(statValue);
        statSpannableStringBuilder.setSpan(new StyleableSpan("profile.kpi.primary.text"), 0, statValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (statDescription.isPercent()) {
            statSpannableStringBuilder.append("%");
            // The length is read after the append, so the range percentIndex-1 to percentIndex
            // covers only the "%".
            int percentIndex = statSpannableStringBuilder.length();
            statSpannableStringBuilder.setSpan(new StyleableSpan("profile.kpi.secondary.text"), percentIndex-1, percentIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        statSpannableStringBuilder.append('\n');
        statSpannableStringBuilder.append(statDescription.getDescription());
        // EXCLUSIVE_INCLUSIVE means text appended later at the end would also take the secondary
        // style.
        statSpannableStringBuilder.setSpan(new StyleableSpan("profile.kpi.secondary.text"), statValue.length()+1, statSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return statSpannableStringBuilder;
    }

}
