/*
 * Base for block views. It stores the block and its managers, draws the block's background, and
 * gives subclasses a shared image-size lookup and action listener. A caller binds the annotated
 * views with finalizeConfiguration and then calls configureWithBlockAndBackgroundColor. Subclasses
 * override that method and call it first, so block, assetsManager and styleManager are set before
 * they use them.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public abstract class BlockItemView extends FrameLayout {
    protected BlockInterface block;
    protected AssetsManager assetsManager;
    protected StyleManager styleManager;
    protected boolean isTransition;
    /**
     * Optional; subclasses check it for null before each callback.
     */
    protected BlockActionListener blockActionListener;

    /**
     * Created only when the block has background insets.
     */
    protected View insetBackgroundView;

    public BlockItemView(Context context) {
        super(context);
    }

    public void finalizeConfiguration() {
        ButterKnife.bind(this, this);
    }

    public void configureWithBlockAndBackgroundColor(BlockInterface blockData, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean isTransition) {
        this.block = blockData;
        this.isTransition = isTransition;
        this.assetsManager = assetsManager;
        this.styleManager = styleManager;

        // Without insets, the color fills the whole view, and is skipped when it is 0 or equals
        // android.R.color.transparent. With insets, a colored child view is inserted at index 0,
        // behind the other children, with margins equal to the Rect.
        Rect bgInsets = blockData.backgroundInsetsValue();
        if (bgInsets == null) {
            if (blockData.backgroundColor() != 0 && blockData.backgroundColor() != android.R.color.transparent) {
                setBackgroundColor(blockData.backgroundColor());
            }
        } else {
            insetBackgroundView = new View(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(bgInsets.left, bgInsets.top, bgInsets.right, bgInsets.bottom);
            insetBackgroundView.setBackgroundColor(blockData.backgroundColor());
            addView(insetBackgroundView, 0, layoutParams);
        }
    }

    public void setBlockActionListener(BlockActionListener blockActionListener) {
        this.blockActionListener = blockActionListener;
    }

    /**
     * Prefers the real size of the block's image file, then the block's declared size when both
     * dimensions are nonzero, else 1920x1080. A declared 800x0 therefore falls back to the
     * default.
     */
    protected Point getImageSize() {
        Point size = assetsManager.imageSizeForFile(block.getImage(), Bitmap.Config.ARGB_8888);
        int width, height;
        if (size != null) {
            width = size.x;
            height = size.y;
        } else if (block.getImageWidth() != 0 && block.getImageHeight() != 0) {
            width = (int) block.getImageWidth();
            height = (int) block.getImageHeight();
        } else {
            // Default size
            width = 1920;
            height = 1080;
        }
        return new Point(width, height);
    }

    public boolean isSpecialCenterBlock() {
        return false;
    }

    /**
     * Callbacks that subclasses fire when the user acts on a block; the image and video views call
     * them before navigating.
     */
    public interface BlockActionListener {
        /**
         * Called when the user started an audio block playback
         */
        void blockDidStartAudio(BlockInterface blockInterface);

        /**
         * Called when the user display an image block
         */
        void blockDidDisplayImage(BlockInterface blockInterface);

        /**
         * Called when the user played a video block
         */
        void blockDidPlayVideo(BlockInterface blockInterface);
    }
}
