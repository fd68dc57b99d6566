/*
 * Configures a survey card's answer blocks. The old blocks are deleted before the base
 * configuration runs, and new ones are inserted from the map afterwards when it carries them. The
 * layout is stored as an int and converted to and from its string code through
 * CardSurveyLayoutType.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractCardSurvey;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.types.CardSurveyLayoutType;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

/**
 * Survey card: a question answered on a slider of answer blocks, or as open text (the layout).
 */
public class CardSurvey extends AbstractCardSurvey {

    public CardSurvey(RealmCard realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Deleting the blocks first means a reconfigured card never keeps its earlier answer
        // blocks; a map without answers leaves it with none.
        for (Block block : getBlocksAnswers()) {
            block.delete();
        }
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);

        // Open text surveys have no answer blocks.
        Map<String, Object> blocks = (Map<String, Object>) map.get(relationshipsMapping("blocksAnswers"));
        if (blocks != null) {
            setBlocksAnswers(insertBlocks((List<Map<String, Object>>) blocks.get(DATA_KEY), realm));
        }
    }

    @Override
    public String layoutStringCode() {
        return CardSurveyLayoutType.fromInteger(getLayout()).getValue();
    }

    /**
     * The reverse of layoutStringCode: it turns a layout string from a map back into the stored
     * int.
     */
    @Override
    public int layoutCode(String layout) {
        return CardSurveyLayoutType.fromString(layout).getIntValue();
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
}
