/*
 * Builds one row of the training toolbox list: a rounded image with a tinted placeholder, a title
 * and an optional subtitle. Each constructor runs init, which inflates the row layout into this
 * LinearLayout, binds the three child views and applies style keys. configureWithCoachingToolbox
 * then fills the views from one CoachingToolbox, and it can be called again when the row is reused
 * for another item.
 */
package com.cylelix.lom.trainingDetail.toolboxes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class TrainingToolboxItemView extends LinearLayout {

    /**
     * ButterKnife.bind in init fills these fields, so they are null until the layout has been
     * inflated and no method may touch them before that.
     */
    @BindView(R.id.image) SimpleDraweeView imageView;
    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.subtitle) TextView subtitleTextView;

    public TrainingToolboxItemView(Context context) {
        super(context);
        this.init();
    }

    public TrainingToolboxItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public TrainingToolboxItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        // Inflation must come first: bind looks the ids up among the children added here, and
        // configureStyle needs the bound fields.
        inflate(this.getContext(), R.layout.view_toolbox_list_item, this);
        ButterKnife.bind(this);
        this.configureStyle();
    }

    private void configureStyle() {
        final StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(this.titleTextView, "badges.item.title.text");
        styleManager.configureTextView(this.subtitleTextView, "badges.item.description.text");
        this.imageView.setBackground(DrawableUtils.getRoundDrawable(styleManager.colorForKey("training.image.background")));

        final int padding = this.getResources().getDimensionPixelSize(R.dimen.toolboxes_placeholder_padding);
        final Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_training_toolbox);
        // The inset shrinks the pictogram by the padding on every side, so it sits inside the
        // round background instead of filling it.
        final InsetDrawable insetDrawable = new InsetDrawable(drawable, padding);
        DrawableUtils.tintDrawable(insetDrawable, styleManager.colorForKey("training.image.picto"));
        this.imageView.getHierarchy().setPlaceholderImage(insetDrawable, ScalingUtils.ScaleType.CENTER_CROP);
    }

    public void configureWithCoachingToolbox(CoachingToolbox ct) {
        // The loader is picked per training from ct.getTraining(), and until the image arrives
        // Fresco shows the placeholder set in configureStyle.
        AssetsManager.Companion.forTraining(ct.getTraining()).setImageFromFileFresco(ct.getImage(), this.imageView);
        this.titleTextView.setText(ct.getTitle());
        UIUtils.fillOrHideTextView(this.subtitleTextView, ct.getCoachingDescription());
    }

}
