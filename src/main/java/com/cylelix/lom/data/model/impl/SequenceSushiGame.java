/*
 * Sushi game sequence model that rebuilds its categories from configuration, records word and
 * category totals, fills default background and item images, and forces a single card.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.ImageResources;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.model.definition.AbstractSequenceSushiGame;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

public class SequenceSushiGame extends AbstractSequenceSushiGame {

    public SequenceSushiGame(RealmSequence relatedSequence) {
        super(relatedSequence);
    }

    // region AbstractSequenceSushiGame
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> elements, Realm realm) {
        super.didConfigureWithMap(elements, realm);

        // All stored categories are deleted before rebuilding, so the configuration fully replaces
        // them rather than merging with them.
        for (SequenceSushiGameCategory category : getSushiGameCategories().list()) {
            category.delete();
        }

        int totalWords = 0;
        int position = 0;
        List<Map> categoriesMap = (List<Map>) elements.get(relationshipsMapping("sushiGameCategories"));
        // Categories get positions in list order and their item counts are summed; for example,
        // two categories with 5 and 7 items get positions 0 and 1 and a total of 12.
        for (Map json : categoriesMap) {
            SequenceSushiGameCategory sushiGameCategory = (SequenceSushiGameCategory) EntitiesFactory.insertNewEntity("SequenceSushiGameCategory", realm);
            sushiGameCategory.configureWithMap(json, realm);
            sushiGameCategory.setPosition(position);
            sushiGameCategory.setSequence(this);
            totalWords += sushiGameCategory.getItemsCount();
            ++position;
        }

        setTotalWordsCount(totalWords);
        // The category count is read back from the relationship after the loop, not from the loop
        // counter.
        setCategoriesCount((int) getSushiGameCategories().size());
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    @Override
    public void configureDefaultAssets() {
        super.configureDefaultAssets();

        if (TextUtils.isEmpty(getBackgroundTopImage())) {
            setBackgroundTopImage("ui/gameSushiGame/background_top.jpg");
        }
        if (TextUtils.isEmpty(getBackgroundMiddleImage())) {
            setBackgroundMiddleImage("ui/gameSushiGame/background_middle.jpg");
        }
        if (TextUtils.isEmpty(getBackgroundBottomImage())) {
            setBackgroundBottomImage("ui/gameSushiGame/background_bottom.jpg");
        }

        // Item images come from ImageResources.GAME_SUSHI_GAME_SUSHIS only when the list is null
        // or empty; a configured list is kept.
        ArchivableList<String> sushis = (ArchivableList<String>) getItemsImages();
        if (sushis == null || sushis.isEmpty()) {
            sushis = new ArchivableList<>();
            for (String sushi : ImageResources.GAME_SUSHI_GAME_SUSHIS) {
                sushis.add(sushi);
            }
            setItemsImages(sushis);
        }
    }

    @Override
    public void finalizeConfiguration(Realm realm) {
        // Set after the parent finishes, so the count of 1 is the final value.
        super.finalizeConfiguration(realm);

        // force cards count to 1
        setCardsCount(1);
    }
    // endregion
}
