/*
 * Wraps a card record that holds a situation text plus answer and comment blocks, rebuilds those
 * blocks each time the card is configured from a map, and exposes the styled situation text and
 * the best score an answer can give. Configuration runs in a fixed order: willConfigureWithMap
 * deletes the current blocks before the superclass applies the map, then didConfigureWithMap
 * inserts new blocks from the map's relationship entries.
 */
package com.cylelix.lom.data.model.impl;

import android.text.SpannableString;

import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.definition.AbstractCardSituation;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

public class CardSituation extends AbstractCardSituation
{
    public CardSituation(RealmCard realmObject)
    {
        super(realmObject);
    }

    //region Overrides
    @Override
    public void didConvertObjectToMap(Map<String, Object> map)
    {
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm)
    {
        // The old answer and comment blocks are deleted before the superclass applies the map, so
        // re-importing a card does not keep the previous blocks next to the new ones.
        for (Block block : getBlocksAnswers())
            block.delete();
        for (Block block : getBlocksComment())
            block.delete();
        return super.willConfigureWithMap(map, realm);
    }


    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm)
    {
        super.didConfigureWithMap(map, realm);

        // The answers relationship is read without a null check, so the map must contain it with a
        // "data" list; the comment relationship is optional, and setBlocksComment is skipped when
        // it is absent.
        Map<String, Object> blocksAnswersMap = (Map<String, Object>) map.get(relationshipsMapping("blocksAnswers"));
        setBlocksAnswers(insertBlocks((List<Map<String, Object>>) blocksAnswersMap.get("data"), realm));

        Map<String, Object> blocksCommentMap = (Map<String, Object>) map.get(relationshipsMapping("blocksComment"));
        if (blocksCommentMap != null)
            setBlocksComment(insertBlocks((List<Map<String, Object>>) blocksCommentMap.get("data"), realm));
    }
    //endregion

    //region Public Methods
    public SpannableString spannableSituation()
    {
        // The key picks the parser configuration, and the styling comes from the style manager of
        // the card's sequence.
        String configurationKey = "sequence.trainingGame.question.text";
        return SpannableString.valueOf(ParsersConfiguration.sharedInstance()
                .parserBasedOnTextConfigurationKey(configurationKey, true, false, StyleManager.styleManagerForSequence(getSequence()))
                .spannableString(getSituation()));
    }

    /**
     * Scans the answer blocks, reading each block value as an ArchivableMap, and skips any block
     * that has no "points". For points 2, none and 5 the result is 5. If no block carries points,
     * the result stays Integer.MIN_VALUE.
     */
    public int maxPoints()
    {
        int maxPoints = Integer.MIN_VALUE;
        for (Block block : getBlocksAnswers())
        {
            Integer blockPoints = (Integer) ((ArchivableMap) block.getValue()).get("points");
            if (blockPoints != null && blockPoints > maxPoints)
                maxPoints = blockPoints;
        }
        return maxPoints;
    }
    //endregion
}
