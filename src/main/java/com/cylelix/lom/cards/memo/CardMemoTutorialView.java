/*
 * Builds a memo card from tutorial data instead of a stored card. The map's recto and verso
 * entries are lists of block maps, and each map becomes a block element through one shared markup
 * parser. The two resulting lists, the assets and the style go into the inherited fields, then the
 * style is applied and configure builds both faces from them.
 */
package com.cylelix.lom.cards.memo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardMemoTutorialView extends CardMemoView implements View.OnTouchListener {

    private final static String FLIP_CARD_RECTO_KEY = "recto";
    private final static String FLIP_CARD_VERSO_KEY = "verso";

    public CardMemoTutorialView(Context context) {
        super(context);
    }

    public CardMemoTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardMemoTutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void configureWithTutorialData(Map<String, Object> tutorialData
            , AssetsManager assetManager
            , StyleManager styleManager) {

        // Both keys must map to lists of maps; a missing entry is null and the loop below would
        // throw.
        List<Map> rectoBlocksData = (List<Map>) tutorialData.get(FLIP_CARD_RECTO_KEY);
        List<Map> versoBlocksData = (List<Map>) tutorialData.get(FLIP_CARD_VERSO_KEY);

        List<BlockInterface> rectoBlocks = new ArrayList<>();
        List<BlockInterface> versoBlocks = new ArrayList<>();

        // One parser is built from the style manager and used for every recto and verso block.
        MarkupParser parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, true, styleManager);

        for (Map blockData : rectoBlocksData) {
            rectoBlocks.add(BlockElement.blockElementFromMap(blockData, parser));
        }

        for (Map blockData : versoBlocksData) {
            versoBlocks.add(BlockElement.blockElementFromMap(blockData, parser));
        }

        this.rectoBlockList = rectoBlocks;
        this.versoBlockList = versoBlocks;
        this.assetManager = assetManager;
        this.styleManager = styleManager;

        configureStyle(styleManager);
        configure();
    }
}
