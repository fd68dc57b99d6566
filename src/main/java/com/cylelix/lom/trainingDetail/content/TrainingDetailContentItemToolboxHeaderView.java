/*
 * Inflates a fixed layout holding three bubble views and paints each one as an oval in the
 * timeline colour, sized by the timeline bullet dimension. All drawing happens in the
 * constructors, so the adapter binds nothing to this row.
 */
package com.cylelix.lom.trainingDetail.content;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class TrainingDetailContentItemToolboxHeaderView extends LinearLayout {

    @BindView(R.id.bubble1) View bubble1;
    @BindView(R.id.bubble2) View bubble2;
    @BindView(R.id.bubble3) View bubble3;

    public TrainingDetailContentItemToolboxHeaderView(Context context) {
        super(context);
        init(context);
    }

    public TrainingDetailContentItemToolboxHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrainingDetailContentItemToolboxHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, which looks up the bubble ids among the
     * inflated children.
     */
    protected void init(Context context) {
        inflate(context, R.layout.view_training_detail_content_toolbox_header, this);
        ButterKnife.bind(this);
        drawBubble(bubble1);
        drawBubble(bubble2);
        drawBubble(bubble3);
    }

    /**
     * Each bubble gets its own new drawable, with equal width and height so the oval is a circle.
     */
    protected void drawBubble(View bubble) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        int size = getResources().getDimensionPixelSize(R.dimen.multi_training_path_timeline_bullet_size);
        drawable.setSize(size, size);
        drawable.setColor(StyleManager.sharedInstance().colorForKey("trainingPath.timeline"));
        bubble.setBackground(drawable);
    }

    /**
     * Returns the same layout that init inflates.
     */
    protected int getLayout() {
        return R.layout.view_training_detail_content_toolbox_header;
    }

}
