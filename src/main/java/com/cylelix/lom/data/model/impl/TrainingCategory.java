/*
 * Wraps a stored training category in a parent and child tree. After configuration from a server
 * map it localizes its title and asks AssetsManager to preload its image. convertToMap builds a
 * nested map of the category and all its descendants, with the image URL encoded for the local
 * server. Static queries return all categories, their count, or the top-level ones ordered by
 * position.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.definition.AbstractTrainingCategory;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmTrainingCategory;
import com.cylelix.lom.players.browser.TOMLocalServer;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainingCategory extends AbstractTrainingCategory {

    public TrainingCategory(RealmTrainingCategory realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Each configuration rebuilds the title from the localized title map, then preloads the
        // image from its server download URL.
        refreshLocalizedData();

        AssetsManager.Companion.sharedInstance().preloadImage(getImageDownloadUrl());
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    @Override
    public Map<String, Object> convertToMap() {
        Map<String, Object> map = new HashMap<>();

        map.put("id", getUid());
        map.put("title", getTitle());

        // The "image" key is added only when the category has an image. "parent" and "children"
        // are always present and hold null when there is nothing.
        if(!TextUtils.isEmpty(getImage())){
            Map<String, Object> imageMap = new HashMap<>();
            imageMap.put("url", TOMLocalServer.Companion.encodeMediaUri(getImageDownloadUrl()));
            map.put("image", imageMap);
        }

        map.put("parent", (getParent() == null) ? null : getParent().getUid());

        // Each child converts itself, so the result nests down to the leaves. An empty children
        // list is sent as null, not as an empty list.
        if (getChildren() == null || getChildren().isEmpty()) {
            map.put("children", null);
        } else {
            List<Map<String, Object>> children = new ArrayList<>();
            for (TrainingCategory child : getChildren()) {
                children.add(child.convertToMap());
            }
            map.put("children", children);
        }

        return map;
    }

    /**
     * Follows parent links until none is left and returns the last category reached, which is this
     * one when it has no parent.
     */
    public TrainingCategory rootCategory() {
        TrainingCategory rootCategory = this;

        TrainingCategory child = this;
        while (child != null) {
            rootCategory = child;
            child = child.getParent();
        }

        return rootCategory;
    }

    public String getImageDownloadUrl() {
        return ServerURLBuilder.getImageDownloadUrl(getImage());
    }

    public String getFuckingCategoryImage() {
        // Builds a relative path, so an image "a.png" gives "api/v3/a.png".
        return String.format("%s/%s", "api/v3", getImage());
    }

    /**
     * Picks the title from the localized map using the current learner's language, with the
     * application's default language as the fallback argument. Any exception, including a
     * localized title that is not an ArchivableMap, is tracked as an error and leaves the title
     * unchanged.
     */
    public void refreshLocalizedData(){
        String defaultLanguage = Learner.currentLearner().getDefaultLanguageCode();

        try {
            ArchivableMap titleMap = (ArchivableMap)getLocalizedTitle();
            String title = LocalizationManager.sharedInstance().getLocalizedValue(titleMap,
                    defaultLanguage,
                    LocalizationManager.sharedInstance().getApplicationDefaultLanguageCode());
            setTitle(title);
        } catch (Exception e) {
            EventsTrackingManager.sharedInstance().trackError("ServerDataIncorrectFormatException", e);
        }
    }

    public static List<TrainingCategory> allTrainingCategories(Realm realm) {
        RealmResults<RealmTrainingCategory> categories = realm.where(REALM_CLASS).findAll();
        return (List<TrainingCategory>) EntitiesFactory.entitiesForRealmObjects(categories);
    }

    public static long allTrainingCategoriesCount(Realm realm) {
        return realm.where(REALM_CLASS).count();
    }

    /**
     * Categories with no parent, ordered by ascending position.
     */
    public static List<TrainingCategory> topLevelTrainingCategories(Realm realm) {
        RealmResults<RealmTrainingCategory> categories = realm.where(REALM_CLASS)
                .isNull("parent")
                .sort("position", Sort.ASCENDING)
                .findAll();

        return (List<TrainingCategory>) EntitiesFactory.entitiesForRealmObjects(categories);
    }
}
