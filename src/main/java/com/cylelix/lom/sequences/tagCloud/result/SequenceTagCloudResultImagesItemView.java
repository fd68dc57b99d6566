/*
 * Displays one tag-cloud image cell: a title above a picture loaded through Fresco. Every
 * constructor inflates the layout named by getLayoutResource into this view and binds its views.
 * configure then styles the cell and fills it. Subclasses can override getLayoutResource and
 * configureStyle, but the layout must still contain the title, image and root views.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SequenceTagCloudResultImagesItemView extends LinearLayout {
    @BindView(R.id.title) protected TextView titleTextView;
    @BindView(R.id.image) protected SimpleDraweeView imageView;
    @BindView(R.id.root) protected LinearLayout rootLayout;

    public SequenceTagCloudResultImagesItemView(Context context) {
        super(context);
        init(context);
    }

    public SequenceTagCloudResultImagesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SequenceTagCloudResultImagesItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Binding must follow inflation, so the three fields find their views among the new children.
     */
    protected void init(Context context) {
        inflate(context, getLayoutResource(), this);
        ButterKnife.bind(this);
    }

    protected int getLayoutResource() {
        return R.layout.view_tag_cloud_result_images_item;
    }

    /**
     * The root background comes from the style's generic background key, not from a tag-cloud key.
     */
    protected void configureStyle(StyleManager styleManager) {
        int backgroundColor = styleManager.colorForKey("background");
        rootLayout.setBackgroundColor(backgroundColor);
        styleManager.configureTextView(titleTextView, "sequence.tagCloud.results.images.title.text", "mediumText");
    }

    /**
     * Style is applied again on every call, because a recycled cell may have been configured with
     * another style manager.
     */
    public void configure(String title, String imagePath, StyleManager styleManager) {
        configureStyle(styleManager);
        titleTextView.setText(title);

        AssetsManager assetsManager = AssetsManager.Companion.sharedInstance();
        // Loads the picture through the shared AssetsManager into the SimpleDraweeView.
        assetsManager.setImageFromFileFresco(imagePath, imageView);
    }
}
