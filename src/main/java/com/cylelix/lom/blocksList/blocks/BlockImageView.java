/*
 * Shows an image block sized from the view's measured width and capped by the screen, with a zoom
 * control that opens the image full screen. configureWithBlockAndBackgroundColor lets the parent
 * store the block, then defers sizing to a layout callback. In that callback, getImageSize gives
 * the source size, scaleToIPhoneRation scales it to the measured width, and constraintToScreenSize
 * caps it. The result sets the image's layout params and aspect ratio. Subclasses can override
 * getPlaceholderPicto and onClick.
 */
package com.cylelix.lom.blocksList.blocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.RatioPlaceholderImageView;

public class BlockImageView extends BlockItemView {
    /**
     * Reference width that image dimensions are measured against; scaleToIPhoneRation divides by
     * it.
     */
    private static final int IPHONE_SCREEN_WIDTH = 375;

    @BindView(R.id.ratio_image)
    protected RatioPlaceholderImageView imageView;

    @BindView(R.id.zoom)
    protected ImageView zoomButton;

    @BindView(R.id.root_layout)
    protected ViewGroup rootLayout;

    public BlockImageView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface blockData, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean isTransition) {
        super.configureWithBlockAndBackgroundColor(blockData, backgroundColor, assetsManager, styleManager, isTransition);
        // Both scaling steps read getMeasuredWidth, which holds a real value only after the view
        // has been measured, so the sizing runs in this callback rather than directly.
        UIUtils.postOnGlobalLayout(this, () -> {
            Point size = constraintToScreenSize(scaleToIPhoneRation(getImageSize()));
            // The ratio comes from the final capped size; for 750x422 it is about 1.78.
            float ratio = (float) size.x / (float) size.y;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = size.x;
            layoutParams.height = size.y;
            imageView.setLayoutParams(layoutParams);

            imageView.configure(ratio, getPlaceholderPicto(),
                    styleManager.colorForKey("training.image.picto"),
                    styleManager.colorForKey("training.image.background"));

            // The zoom icon is hidden for non-zoomable blocks, matching onClick, which ignores
            // taps on them.
            UIUtils.hideViewsOnCondition(!blockData.isZoomable(), zoomButton);
            String imageName = DrawableUtils.getUsableImagePath(assetsManager, blockData.getImage());
            imageView.setImage(assetsManager, imageName);
        });
    }

    protected int getPlaceholderPicto() {
        return R.drawable.ic_no_image;
    }

    /**
     * Fit-width blocks are scaled up or down to the available width. Other blocks are first shrunk
     * to 38% of the screen height and then to the width. Example: 3840x2160 with maxWidth 750 on a
     * 1600-high screen (maxHeight 608) becomes 1080x608, then 750x422. Each int /= float step
     * truncates.
     */
    protected Point constraintToScreenSize(Point size) {
        Point limitSize = new Point(size);
        int maxWidth = getMeasuredWidth() - rootLayout.getPaddingLeft() - rootLayout.getPaddingRight();
        int maxHeight = (int) ((float) UIUtils.getScreenHeight((Activity) getContext()) * 0.38f); // max image takes 38% in height
        if (block.isFitWidth()) {
            float scale = limitSize.x / (float) maxWidth;
            limitSize.x /= scale;
            limitSize.y /= scale;
        } else {
            // Criteria are max height and then max width
            if (limitSize.y > maxHeight) {
                float scale = size.y / (float) maxHeight;
                limitSize.x = (int) (size.x / scale);
                limitSize.y = (int) (size.y / scale);
            }

            if (limitSize.x > maxWidth) {
                float scale = limitSize.x / (float) maxWidth;
                limitSize.x /= scale;
                limitSize.y /= scale;
            }
        }

        return limitSize;
    }

    /**
     * Multiplies by the measured width before dividing by 375, so integer division loses less
     * precision; 1920x1080 in a 750-wide view becomes 3840x2160.
     */
    protected Point scaleToIPhoneRation(Point size) {
        Point scaledSize = new Point();
        int width = getMeasuredWidth();
        scaledSize.x = width * size.x / IPHONE_SCREEN_WIDTH;
        scaledSize.y = width * size.y / IPHONE_SCREEN_WIDTH;
        return scaledSize;
    }

    /**
     * For zoomable blocks, notifies the listener, if one is set, before opening the full-screen
     * image.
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
