/*
 * Wraps a stored theme and serves as an asset source under the fixed id and root directory
 * "theme". Its updated assets sit in a subfolder named by the md5 of that root directory.
 * refreshUsageDate stamps the last-use date. cleanupThemes loads every theme from the default
 * realm and deletes each one unused for more than 30 days that has no learner.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.definition.AbstractTheme;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmTheme;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Theme extends AbstractTheme implements AssetsManager.AssetsManagerSource {
    private static final String TAG = Theme.class.getSimpleName();


    public Theme(RealmTheme realmObject) {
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

    public void refreshUsageDate() {
        setLastUseDate(new Date());
    }

    /**
     * The cutoff is now minus 30 calendar days; run on March 31 the cutoff is March 1. A theme is
     * deleted only if it was last used strictly before the cutoff and no learner is linked to it.
     */
    public void removeIfNotUsedFor30Days() {
        Date lastUseDate = getLastUseDate();
        Calendar expirationDate = Calendar.getInstance();
        expirationDate.add(Calendar.DAY_OF_YEAR, -30);

        Date expirationDateD = expirationDate.getTime();
        if (expirationDateD.after(lastUseDate) && getLearner() == null) {
            delete();
        }
    }

    @Override
    public String assetsManagerID() {
        return "theme";
    }

    @Override
    public String rootDirectory() {
        return "theme";
    }

    @Override
    public File updatedAssetsFolder() {
        return new File(AssetsManager.Companion.defaultInstance().updatedAssetsFolder(), Utils.md5(rootDirectory()));
    }

    public static void cleanupThemes() {
        RealmResults<RealmTheme> themes = RealmManager.sharedInstance().getDefaultRealm().where(REALM_CLASS).findAll();
        List<Theme> themeList = (List<Theme>) EntitiesFactory.entitiesForRealmObjects(themes);
        // Walks from the last index down to the first, so for a list of size n, i - 1 runs from n
        // - 1 to 0.
        for (int i = themeList.size(); i > 0; i--) {
            Theme theme = themeList.get(i - 1);
            theme.removeIfNotUsedFor30Days();
        }
    }

}
