/*
 * A training whose content is a web bundle stored in the training's assets folder. Finalizing
 * configuration forces offline videos on, and each refresh reads the navigation bar and toolbar
 * flags from the server map. getIndexFileContent reads the bundle's index HTML and resolves its
 * placeholders against this training with JavaScript escaping. convertToMap describes the training
 * as a flat map with an integer progression percent, image URLs and category uids.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.definition.AbstractTrainingWebContent;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.utils.StringUtils;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainingWebContent extends AbstractTrainingWebContent {

    /**
     * Used when the record has no index file name of its own.
     */
    public static final String INDEX_FILE_NAME = "index.html";

    public TrainingWebContent(RealmTraining realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);
    }

    @Override
    public void finalizeConfiguration() {
        super.finalizeConfiguration();
        // Set after the superclass step, so offline videos end up on even if that step sets the
        // flag.
        setOfflineVideos(true);
    }

    @Override
    public void refreshTraining(Map<String, Object> map, Realm realm) {
        super.refreshTraining(map, realm);
        // Both flags are reread from the map on every refresh, after the superclass refresh.
        setShowNavigationBar(ValuesUtils.booleanFromObject(map.get("showNavigationBar")));
        setShowToolbar(ValuesUtils.booleanFromObject(map.get("showToolbar")));
    }


    public File getRootFolder() {
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(this);
        return assetsManager.assetsFolder();
    }

    /**
     * Returns null when the index file does not exist or cannot be read. A read failure only
     * prints its stack trace.
     */
    public String getIndexFileContent() {
        String indexFileName = TextUtils.isEmpty(getIndexFilename()) ? INDEX_FILE_NAME : getIndexFilename();
        File indexFile = new File(getRootFolder(), indexFileName);
        String indexToStringValue = null;

        if (indexFile.exists()) {
            try {
                String content = FileUtils.stringContent(indexFile);
                // Placeholders are resolved against this training with JavaScript escaping; the
                // final argument is passed as false.
                indexToStringValue = StringUtils.resolvedStringPlaceholders(content, this, StringUtils.EscapingMethod.JSEscaping, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return indexToStringValue;
    }

    public void didConvertObjectToMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public Map<String, Object> convertToMap() {
        Map<String, Object> map = new HashMap<>();

        map.put("id", getUid());
        map.put("recommended", isRecommended());
        map.put("demo", isDemo());
        map.put("title", getTitle());
        map.put("description", getTrainingDescription());
        map.put("sandbox", isSandbox());
        // Converts the progress fraction to a whole percent by truncation, so 0.756 becomes 75.
        map.put("progression", (int) (100.0 * getProgress()));
        map.put("completed", isCompleted());
        map.put("updateAvailable", isUpdateAvailable());
        map.put("accessible", isAccessible());

        String imageUrl = getCoverImageDownloadUrl();
        // "cover" and "thumbnail" are added only when their URL is non-empty; otherwise the key is
        // absent.
        if (!TextUtils.isEmpty(imageUrl)) {
            Map<String, Object> coverImageMap = new HashMap<>();
            coverImageMap.put("url", imageUrl);
            map.put("cover", coverImageMap);
        }

        imageUrl = getThumbnailImageDownloadUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            Map<String, Object> thumbnailImageMap = new HashMap<>();
            thumbnailImageMap.put("url", imageUrl);
            map.put("thumbnail", thumbnailImageMap);
        }

        // "categories" holds only the uids and is left out when the training has no categories.
        if (!CollectionUtils.isEmpty(getTrainingCategories().list())) {
            List<String> trainingCategoriesList = new ArrayList<>();
            for (TrainingCategory trainingCategory : getTrainingCategories().list()) {
                trainingCategoriesList.add(trainingCategory.getUid());
            }
            map.put("categories", trainingCategoriesList);
        }

        return map;
    }
}
