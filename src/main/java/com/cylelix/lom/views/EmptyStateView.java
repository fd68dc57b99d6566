/*
 * Placeholder layout with a picture and a title for screens that have no data. Each constructor
 * inflates view_empty_state into this layout and binds the image and title views with ButterKnife.
 * configure then styles the title and tints the picture from fixed style keys, loads the image
 * through the AssetsManager, and sets the label.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class EmptyStateView extends RelativeLayout {
    @BindView(R.id.empty_state_picto)
    protected ImageView noDataImageView;
    @BindView(R.id.empty_state_title)
    protected TextView noDataTitleTextView;

    public EmptyStateView(Context context) {
        super(context);
        init();
    }

    public EmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come before binding, because bind looks up the child views by id in the
     * inflated layout.
     */
    private void init() {
        inflate(getContext(), R.layout.view_empty_state, this);
        ButterKnife.bind(this);
    }

    /**
     * The style and tint keys are fixed, so every instance gets the same title style and picture
     * color; only the image and label differ.
     */
    public void configure(StyleManager styleManager, AssetsManager assetsManager, String imagePath, String label) {
        //TODO: do we want sessions prefix?
        styleManager.configureTextView(noDataTitleTextView, "sequence.tagCloud.sessions.placeholder.text");
        noDataImageView.setImageDrawable(assetsManager.imageForFile(imagePath));
        DrawableUtils.tintImageDrawable(noDataImageView, styleManager.colorForKey("sequence.tagCloud.sessions.placeholder.picto"));

        setTitle(label);
    }

    /**
     * Relies on the title view bound during construction.
     */
    public void setTitle(String title) {
        noDataTitleTextView.setText(title);
    }
}
