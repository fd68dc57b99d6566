/*
 * Text row that shows an upper-cased title, styled through StyleManager and padded from dimension
 * resources. Each constructor applies the enabled coaching text style. configureWithTitle then
 * sets the text, the enabled state, a style chosen by that state and the module paddings, and
 * configureWithCoaching routes a coaching's title through it.
 */
package com.cylelix.lom.trainingDetail.content;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

// This class is used to display the header of a list inside content view. For possible sources, see TrainingDetailContentAdapter
public class TrainingDetailContentHeaderView extends AppCompatTextView {

    public TrainingDetailContentHeaderView(Context context) {
        super(context);
        init(context);
    }

    public TrainingDetailContentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrainingDetailContentHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Applies a default style so the view is styled before any configure call.
     */
    protected void init(Context context) {
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(this, "trainingDetail.path.coaching.text");
    }

    /**
     * With enabled false the view switches to the disabled sequence title style, as used for
     * summary coachings; paddings are reapplied on every call.
     */
    public void configureWithTitle(String title, boolean enabled) {
        setText(StringUtils.toUpperCase(title));
        setEnabled(enabled);
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(this, enabled ? "trainingDetail.path.coaching.text" : "trainingDetail.path.sequence.disabled.title.text");
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.training_detail_content_module_left_padding);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.training_detail_content_module_right_padding);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.training_detail_content_module_top_padding);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.training_detail_content_module_bottom_padding);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * hasData is forwarded as the enabled flag.
     */
    public void configureWithCoaching(Coaching coaching, boolean hasData) {
        configureWithTitle(StringUtils.toUpperCase(coaching.getTitle()), hasData);
    }
}
