/*
 * Toolbox sequence model whose training and coaching come from its toolbox category rather than
 * from the sequence itself. Its title blocks are reduced to one spacing gap, and a static method
 * searches toolbox sequences.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.definition.AbstractSequenceToolbox;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SequenceToolbox extends AbstractSequenceToolbox {

    public SequenceToolbox(RealmSequence relatedSequence) {
        super(relatedSequence);
    }

    // region AbstractSequenceToolbox

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> elements, Realm realm) {
        super.didConfigureWithMap(elements, realm);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    @Override
    public List<BlockInterface> sequenceTitleBlocks() {
        List<BlockInterface> titleBlocks = new ArrayList<>();
        // The title area holds only a gap whose height is the UI font size for the blockSpacing
        // key.
        BlockElement spacingBlock = BlockElement.gapBlockElement(StyleManager.sharedInstance().applicationUIFontSizeForKey("blockSpacing"));
        titleBlocks.add(spacingBlock);
        return titleBlocks;
    }
    // endregion

    @Override
    public Training getTraining() {
        return getToolboxCategory().getTraining();
    }

    @Override
    public Coaching findCoaching(){
        // Walks the parent links up to the root category and returns that root's coaching; a
        // nested category's own coaching is not used.
        ToolboxCategory parent = getToolboxCategory();
        while(parent.getParent() != null){
            parent = parent.getParent();
        }
        return parent.getCoaching();
    }

    /**
     * Runs a case-insensitive search over toolbox sequences of accessible trainings, matching the
     * query in the title or in any card block text, and sorts the results by title.
     */
    public static RealmResults fullTextSearch(String searchQuery, Realm realm) {

        RealmResults<RealmSequence> results;

        // An empty or null query skips the text search and instead queries a fixed uid literal, so
        // callers still receive a RealmResults.
        if (TextUtils.isEmpty(searchQuery)) {
            results = realm.where(REALM_CLASS)
                    .equalTo("uid", "TheCakeIsALie")
                    .findAll();
        } else {
            // beginGroup and endGroup keep the or limited to the two text conditions, so the type
            // and accessibility filters apply to both.
            results = realm.where(REALM_CLASS)
                    .equalTo("type", SequenceType.TOOLBOX.getIntValue())
                    .equalTo("toolboxCategory.training.accessible", true) //check that training is accessible to display
                    .beginGroup()
                    //search sequence title
                    .contains("title", searchQuery, Case.INSENSITIVE)
                    .or()
                    //search in card blocks
                    .contains("cards.cardBlocks.text", searchQuery, Case.INSENSITIVE)
                    .endGroup()
                    .sort("title", Sort.ASCENDING)
                    .findAll();
        }
        return results;
    }

}
