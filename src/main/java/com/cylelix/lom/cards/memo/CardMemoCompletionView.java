/*
 * A memo card that shows only a recto face, built from a given block list, with flipping turned
 * off.
 */
package com.cylelix.lom.cards.memo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;

public class CardMemoCompletionView extends CardMemoView implements View.OnTouchListener {

    public CardMemoCompletionView(Context context) {
        super(context);
    }

    public CardMemoCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardMemoCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void configureWithBlocks(List<BlockInterface> rectoBlockList, AssetsManager assetManager, StyleManager styleManager) {
        this.rectoBlockList = rectoBlockList;
        this.assetManager = assetManager;
        this.styleManager = styleManager;

        // Flipping is disabled before configure runs, so no verso face is built and, with
        // versoView left null, a tap never flips the card; unless a card is set, configure uses
        // the list stored here.
        setIsFlipEnabled(false);
        configureStyle(styleManager);
        configure();
    }
}
