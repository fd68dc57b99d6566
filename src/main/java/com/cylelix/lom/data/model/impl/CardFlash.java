package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractCardFlash;
import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

/**
 * Card with two faces: the recto blocks (with the activity banner on top when there is one) and
 * the verso blocks, shown when the learner flips it.
 */
public class CardFlash extends AbstractCardFlash {

    public CardFlash(RealmCard realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Old blocks are deleted before configuring, since didConfigureWithMap inserts a new set
        // instead of reusing them.
        clearFaces(this);
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // super runs first; the faces are configured after the other attributes.
        super.didConfigureWithMap(map, realm);
        configureFaces(this, map, realm);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * Deletes the blocks of both faces before a configuration inserts the new ones. Memo cards
     * keep their faces the same way.
     */
    static void clearFaces(Card card) {
        for (Block block : card.getBlocksRecto()) {
            block.delete();
        }
        for (Block block : card.getBlocksVerso()) {
            block.delete();
        }
    }

    static void configureFaces(Card card, Map<String, Object> map, Realm realm) {
        // A map without a face leaves that face empty, its blocks having been deleted in
        // willConfigureWithMap.
        Map<String, Object> blocks = (Map<String, Object>) map.get(relationshipsMapping("blocksRecto"));
        if (blocks != null) {
            // Only the recto gets the activity banner, which is also given the whole map.
            card.setBlocksRecto(card.insertBlocksWithBanner((List<Map<String, Object>>) blocks.get(DATA_KEY), map, realm));
        }

        blocks = (Map<String, Object>) map.get(relationshipsMapping("blocksVerso"));
        if (blocks != null) {
            card.setBlocksVerso(card.insertBlocks((List<Map<String, Object>>) blocks.get(DATA_KEY), realm));
        }
    }
}
