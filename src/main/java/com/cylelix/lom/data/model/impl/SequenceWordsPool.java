/*
 * Words pool game sequence that rebuilds its categories from the embedded category list on each
 * configuration, numbering them by their index and storing their count. It fills in default
 * background and cursor images where none are set, and returns its categories sorted by position
 * or all their words merged and shuffled.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.ImageResources;
import com.cylelix.lom.data.model.definition.AbstractSequenceWordsPool;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.utils.SortUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SequenceWordsPool extends AbstractSequenceWordsPool {

    public SequenceWordsPool(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The categories are embedded in the sequence data and rebuilt on every configuration; their
     * position is their index in the data.
     */
    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);

        // Existing categories are deleted first, so reconfiguring does not keep old ones beside
        // the new ones.
        for (SequenceWordsPoolCategory category : getWordsPoolCategories()) {
            category.delete();
        }
        List<Map<String, Object>> categoriesData = (List<Map<String, Object>>) map.get(relationshipsMapping("wordsPoolCategories"));
        if (categoriesData != null) {
            for (int i = 0; i < categoriesData.size(); i++) {
                SequenceWordsPoolCategory category = (SequenceWordsPoolCategory) EntitiesFactory.insertNewEntity("SequenceWordsPoolCategory", realm);
                category.configureWithMap(categoriesData.get(i), realm);
                // The third entry in the data gets position 2; getSortedWordsPoolCategories orders
                // by these positions.
                category.setPosition(i);
                category.setSequence(this);
            }
        }
        // Counted after the rebuild so it reflects the new categories, or none when the data has
        // no list.
        setCategoriesCount(getWordsPoolCategories().size());
    }

    @Override
    public void configureDefaultAssets() {
        // The base defaults are applied first; since only empty paths are filled here, any image
        // they set is kept.
        super.configureDefaultAssets();
        if (TextUtils.isEmpty(getBackgroundImage())) {
            setBackgroundImage(ImageResources.GAME_WORDSPOOL_BACKGROUND);
        }
        if (TextUtils.isEmpty(getCursorImage())) {
            setCursorImage(ImageResources.GAME_WORDSPOOL_PUCK);
        }
    }

    public List<SequenceWordsPoolCategory> getSortedWordsPoolCategories() {
        List<SequenceWordsPoolCategory> categories = getWordsPoolCategories().list();
        Collections.sort(categories, new Comparator<SequenceWordsPoolCategory>() {
            @Override
            public int compare(SequenceWordsPoolCategory lhs, SequenceWordsPoolCategory rhs) {
                // Ascending position, which matches the data order set during configuration.
                return SortUtils.compare(lhs.getPosition(), rhs.getPosition());
            }
        });
        return categories;
    }

    /**
     * The words of every category together, in random order.
     */
    public List<String> allShuffledWords() {
        List<String> words = new ArrayList<>();
        for (SequenceWordsPoolCategory category : getWordsPoolCategories()) {
            // Categories with no word list are skipped; a word found in two categories appears
            // twice.
            if (category.getWords() != null) {
                words.addAll(category.getWords());
            }
        }
        Collections.shuffle(words);
        return words;
    }
}
