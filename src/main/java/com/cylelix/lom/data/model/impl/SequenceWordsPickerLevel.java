package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.ImageResources;
import com.cylelix.lom.data.model.definition.AbstractSequenceWordsPickerLevel;
import com.cylelix.lom.data.model.realm.RealmSequenceWordsPickerLevel;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Level of a words picker game: the correct words to pick among wrong ones.
 */
public class SequenceWordsPickerLevel extends AbstractSequenceWordsPickerLevel {

    public SequenceWordsPickerLevel(RealmSequenceWordsPickerLevel realmObject) {
        super(realmObject);
    }

    // region AbstractSequenceWordsPickerLevel
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A shallow copy, so the caller's map is left unchanged.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion

    /**
     * Only empty paths are filled, so images set by the level data are kept.
     */
    public void configureDefaultAssets() {
        // isEmpty treats null and "" alike, so both get the default image.
        if (TextUtils.isEmpty(getBackgroundImage())) {
            setBackgroundImage(ImageResources.GAME_WORDSPICKER_BACKGROUND);
        }
        if (TextUtils.isEmpty(getCursorImage())) {
            setCursorImage(ImageResources.GAME_WORDSPICKER_CURSOR);
        }
    }

    /**
     * The correct and the wrong words together, in random order.
     */
    public List<String> allShuffledWords() {
        List<String> words = new ArrayList<>();
        // A null word list is skipped, so a level with neither list gives an empty result.
        if (getCorrectWords() != null) {
            words.addAll(getCorrectWords());
        }
        if (getWrongWords() != null) {
            // Duplicates are kept; a word in both lists appears twice.
            words.addAll(getWrongWords());
        }
        // A new order on every call, so callers that need a stable order keep the returned list.
        Collections.shuffle(words);
        return words;
    }
}
