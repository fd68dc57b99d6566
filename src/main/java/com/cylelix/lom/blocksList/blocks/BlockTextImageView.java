/*
 * Shows an image block with styled text, with the same zoom behaviour as BlockImageView. Unlike
 * that view, it sizes the image at once instead of waiting for layout. The image spans its
 * parent's width, wraps its height and takes the source aspect ratio from getImageSize. The text
 * is placeholder-resolved and styled with the block's own parser.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.RatioPlaceholderImageView;

public class BlockTextImageView extends BlockItemView {

    @BindView(R.id.ratio_image)
    protected RatioPlaceholderImageView imageView;

    @BindView(R.id.zoom)
    protected ImageView zoomButton;

    @BindView(R.id.root_layout)
    protected ViewGroup rootLayout;

    @BindView(R.id.main_layout)
    protected LinearLayout mainLayout;

    @BindView(R.id.title_text_view)
    protected TextView titleTextView;

    public BlockTextImageView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface blockData, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean isTransition) {
        super.configureWithBlockAndBackgroundColor(blockData, backgroundColor, assetsManager, styleManager, isTransition);
        // The ratio comes from the source size, with no screen capping; 1920x1080 gives about
        // 1.78.
        Point imageSize = getImageSize();
        float ratio = (float) imageSize.x / (float) imageSize.y;

        // The cast requires the image's parent to be a RelativeLayout. MATCH_PARENT and
        // WRAP_CONTENT have the same values in every LayoutParams class, so the FrameLayout
        // constants work here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);

        imageView.configure(ratio, R.drawable.ic_no_image,
                styleManager.colorForKey("training.image.picto"),
                styleManager.colorForKey("training.image.background"));

        // The zoom icon is hidden for non-zoomable blocks, and onClick ignores taps on them.
        UIUtils.hideViewsOnCondition(!block.isZoomable(), zoomButton);
        String imageName = DrawableUtils.getUsableImagePath(assetsManager, blockData.getImage());
        imageView.setImage(assetsManager, imageName);
        titleTextView.setTextColor(android.graphics.Color.BLACK);
        // The text is set to black before the parser styling is applied.
        styleManager.configureTextViewWithParser(titleTextView, StringUtils.resolvedStringPlaceholdersInContent(blockData.getText()), blockData.getParser());
    }

    /**
     * For zoomable blocks, notifies the listener, if set, and then opens the image full screen
     * through the assets manager's usable path.
     */
    @OnClick(R.id.ratio_image)
    protected void onClick() {
        if ((block).isZoomable()) {
            String imageName = DrawableUtils.getUsableImagePath(assetsManager, block.getImage());
            if (blockActionListener != null) {
                blockActionListener.blockDidDisplayImage(block);
            }
            NavigationUtils.showFullScreenImage(assetsManager, imageName);
        }
    }
}
