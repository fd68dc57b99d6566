/*
 * Builds a vertical scrolling list of block views from a sequence of blocks and drives a scroll
 * indicator over it. init inflates the list layout into this FrameLayout and binds the scroll
 * view, content column and indicator. configureWithBlocks rebuilds the column with one item view
 * per block from the factory. Each item gets the stored action listener and the style and asset
 * managers. The indicator only animates when it is enabled and the column is taller than the
 * scroll view, so the animate calls only work once layout has measured both.
 */
package com.cylelix.lom.blocksList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.blocks.BlockItemView;
import com.cylelix.lom.cards.simple.ScrollIndicatorView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.factories.BlockItemsFactory;

public class BlocksList extends FrameLayout {
    @BindView(R.id.block_list_scrollview)
    protected ScrollView scrollview;

    @BindView(R.id.block_list_content)
    protected LinearLayout contentLayout;

    @BindView(R.id.block_list_scroll_indicator)
    protected ScrollIndicatorView scrollIndicator;

    /**
     * Copied into each item view when configureWithBlocks creates it, so it must be set first;
     * setting it later does not reach items already in the column.
     */
    private BlockItemView.BlockActionListener blockActionListener;
    /**
     * Off by default, so until setScrollIndicatorEnabled(true) is called both animate methods only
     * hide the indicator.
     */
    private boolean scrollIndicatorEnabled=false;

    public BlocksList(Context context) {
        super(context);
        init();
    }

    public BlocksList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlocksList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this before any field is used, so the three bound views exist once
     * construction ends.
     */
    private void init(){
        inflate(getContext(), R.layout.view_block_list,this);
        ButterKnife.bind(this);
    }

    public void configureWithBlocks(Iterable<? extends BlockInterface> blocks, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean relaxed){
        // A null sequence returns at once and leaves the previous items and indicator untouched;
        // an empty sequence clears the column and adds nothing.
        if (blocks==null){
            return;
        }
        scrollIndicator.configure(assetsManager);
        scrollIndicator.setVisibility(View.INVISIBLE);
        // Clearing first means each call replaces the list rather than appending to it.
        contentLayout.removeAllViews();
        LayoutInflater inflater=LayoutInflater.from(getContext());
        for(BlockInterface block:blocks){
            BlockItemView blockItemView=BlockItemsFactory.blockItemViewForBlock(inflater,block);
            blockItemView.setBlockActionListener(this.blockActionListener);
            blockItemView.configureWithBlockAndBackgroundColor(block,backgroundColor,assetsManager,styleManager,relaxed);
            if (blockItemView.isSpecialCenterBlock()) {
                // Height 0 with weight 1 lets a special center block take whatever vertical space
                // the other items leave in the column.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
                contentLayout.addView(blockItemView, params);
            }else{
                contentLayout.addView(blockItemView);
            }
        }
    }

    public void animateScrollIndicator() {
        if (!scrollIndicatorEnabled){
            scrollIndicator.setVisibility(INVISIBLE);
        } else {
            // Scrolling is only possible when the content is taller than the viewport: an 800 px
            // scroll view over a 1200 px column animates, while before layout the column height is
            // 0 and the indicator is hidden.
            if (scrollview.getMeasuredHeight() < contentLayout.getHeight()) {
                scrollIndicator.startAnimation();
            } else{
                scrollIndicator.setVisibility(INVISIBLE);
            }
        }
    }

    public void stopAnimateScrollIndicator() {
        if (!scrollIndicatorEnabled){
            scrollIndicator.setVisibility(INVISIBLE);
        } else {
            // Same test as animateScrollIndicator, so a list that fits on screen hides the
            // indicator instead of stopping an animation.
            if (scrollview.getMeasuredHeight() < contentLayout.getHeight()) {
                scrollIndicator.stopAnimation();
            } else{
                scrollIndicator.setVisibility(INVISIBLE);
            }
        }
    }

    public void setBlockActionListener(BlockItemView.BlockActionListener blockActionListener) {
        this.blockActionListener = blockActionListener;
    }

    public LinearLayout getScrollViewContentLayout() {
        return contentLayout;
    }

    public void setScrollIndicatorEnabled(boolean scrollIndicatorEnabled) {
        this.scrollIndicatorEnabled = scrollIndicatorEnabled;
    }

    public ScrollView getScrollview() {
        return scrollview;
    }
}
