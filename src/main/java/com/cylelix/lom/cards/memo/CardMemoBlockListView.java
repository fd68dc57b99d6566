/*
 * Shows one card face: a list of blocks drawn on a rounded, bordered background.
 * configureWithBlocks pads the blocks, passes them with the assets and style to the bound
 * BlocksList, applies the style and then calls the empty configure hook; isTouchInside lets the
 * owning card test whether a tap fell on this face.
 */
package com.cylelix.lom.cards.memo;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;

public class CardMemoBlockListView extends CardView {

    @BindView(R.id.blocks_list)
    protected BlocksList blocksList;

    /**
     * The same list object the caller passed to configureWithBlocks, after the two center elements
     * were added to it.
     */
    protected List<BlockInterface> blocks;
    protected AssetsManager assetsManager;

    public CardMemoBlockListView(Context context) {
        super(context);
    }

    public CardMemoBlockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardMemoBlockListView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_memo_recto;
    }

    @Override
    protected void configureStyle(final StyleManager styleManager) {
        int strokeColor = styleManager.colorForKey("sequence.memoCards.standard.border");
        int backgroundColor = styleManager.colorForKey("sequence.memoCards.standard.background");
        int cornerRadius = styleManager.integerForKey("sequence.memoCards.radius");

        // The corner radius comes from the style in dp and the border is a fixed 2 dp; both are
        // converted to pixels before drawing.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(Utils.dpToPixel(getContext(), cornerRadius));
        shape.setStroke(Utils.dpToPixel(getContext(), 2), strokeColor);
        blocksList.setBackground(shape);
    }

    /**
     * The given list is kept and changed in place, so it must accept adds, and passing the same
     * list twice would add four center elements.
     */
    public void configureWithBlocks(final List<? extends BlockInterface> blockList, final AssetsManager assetsManager, final StyleManager styleManager) {
        //FIXME: BAD CASTING
        this.blocks = (List<BlockInterface>) blockList;

        //Add a center block element at both ends of the list
        blocks.add(0, BlockElement.centerBlockElement());
        blocks.add(BlockElement.centerBlockElement());

        this.assetsManager = assetsManager;

        blocksList.configureWithBlocks(blocks, 0, assetsManager, styleManager, false);

        configureStyle(styleManager);
        configure();
    }

    public boolean isTouchInside(MotionEvent event, int offsetX, int offsetY) {
        Rect rect = new Rect();
        this.getHitRect(rect);
        // The hit rect is in the parent's coordinates; shifting it by the offset follows a dragged
        // parent, so with offsetX 120 the rect moves 120 px right.
        rect.offset(offsetX, offsetY);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    protected void configure() {

    }
}
