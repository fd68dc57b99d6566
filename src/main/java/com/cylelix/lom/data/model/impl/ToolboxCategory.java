/*
 * Wraps a stored toolbox category that forms a tree through parent and child links. The training
 * and the background image come from the coaching of the top-level category, reached by walking up
 * the parents. Static lookups return a single category by uid within a training, or every category
 * whose update status is not Default. Sequence lists are sorted by position, and a category's list
 * can be extended with its direct children's lists.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.dataUpdate.UpdateStatus;
import com.cylelix.lom.data.model.definition.AbstractToolboxCategory;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmToolboxCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.SortUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolboxCategory extends AbstractToolboxCategory {


    public ToolboxCategory(RealmToolboxCategory realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * Climbs parent links to the top-level category and returns its coaching's training. That root
     * must have a coaching, or the final call fails.
     */
    @Override
    public Training getTraining() {
        ToolboxCategory root = this;

        while (root.getParent() != null)
            root = (ToolboxCategory) root.getParent();

        return root.getCoaching().getTraining();
    }

    public UpdateStatus updateStatus() {
        return UpdateStatus.updateStatusFromInteger(getStatus());
    }

    /**
     * An empty own image falls back to the parent's background image, recursively up the tree.
     */
    public String getBackgroundImage() {
        if (TextUtils.isEmpty(getImage())) {
            if (getParent() == null) // top-level category falls back to its coaching's image
                return getCoaching().getImage();
            else
                return getParent().getBackgroundImage();
        }
        return getImage();
    }

    /**
     * Matches on both uid and training uid and returns the first hit, or null when no category
     * matches.
     */
    public static ToolboxCategory toolboxCategoryForTraining(String uid, String trainingUid) {
        RealmToolboxCategory realmTc = RealmManager.sharedInstance().getDefaultRealm()
                .where(RealmToolboxCategory.class)
                .equalTo("uid", uid)
                .equalTo("training.uid", trainingUid)
                .findFirst();
        if (realmTc == null)
            return null;
        return EntitiesFactory.entityForRealmObject(realmTc);
    }

    /**
     * Selects categories whose stored status differs from UpdateStatus.Default.
     */
    public static List<ToolboxCategory> toolboxCategoriesWithUpdateStatusNotDefault(Realm realm) {
        RealmResults<RealmToolboxCategory> realmTcs = realm.where(REALM_CLASS)
                .notEqualTo("status", UpdateStatus.Default.getIntValue())
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(realmTcs);
    }

    /**
     * Sorts the list returned by list() in place by ascending position and returns that same list.
     */
    public List<SequenceToolbox> sortedSequences() {
        List<SequenceToolbox> sequenceToolboxes = getSequences().list();
        Collections.sort(sequenceToolboxes, new Comparator<SequenceToolbox>() {
            @Override
            public int compare(SequenceToolbox lhs, SequenceToolbox rhs) {
                return SortUtils.compare(lhs.getPosition(), rhs.getPosition());
            }
        });
        return sequenceToolboxes;
    }

    /**
     * Puts this category's sequences first, then each direct child's sorted sequences in child
     * order. sortedSequences does not recurse, so grandchildren's sequences are not included.
     */
    public List<SequenceToolbox> allSortedSubSequences() {
        List<SequenceToolbox> allSubSequences = new ArrayList<>(sortedSequences());
        for (ToolboxCategory subCategory : getChildren()) {
            allSubSequences.addAll(subCategory.sortedSequences());
        }
        return allSubSequences;
    }
}
