package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractCardInfo;
import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

/**
 * Information card: a list of blocks, with the activity banner on top when there is one.
 */
public class CardInfo extends AbstractCardInfo {

    public CardInfo(RealmCard realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Deleting first keeps the previous blocks from staying stored beside the set inserted
        // after configuration.
        clearBlocks(this);
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);
        configureBlocks(this, map, realm);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * Deletes the card's blocks before a configuration inserts the new set. Transition cards keep
     * their blocks the same way.
     */
    static void clearBlocks(Card card) {
        for (Block block : card.getBlocks()) {
            block.delete();
        }
    }

    static void configureBlocks(Card card, Map<String, Object> map, Realm realm) {
        // Without a "blocks" entry the card ends with no blocks, as they were deleted before
        // configuration.
        Map<String, Object> blocks = (Map<String, Object>) map.get(relationshipsMapping("blocks"));
        if (blocks != null) {
            // The banner variant is given the whole map as well as the block data.
            card.setBlocks(card.insertBlocksWithBanner((List<Map<String, Object>>) blocks.get(DATA_KEY), map, realm));
        }
    }
}
