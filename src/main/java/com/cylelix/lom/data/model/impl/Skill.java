/*
 * Wraps a stored skill row and keeps its displayed title in step with the learner's language.
 * Configuring from a map copies the map unchanged. refreshLocalizedData then picks a title from
 * the localized titles, using the current learner's default language with the application's
 * default language as fallback, and writes it back through setTitle.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.definition.AbstractSkill;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSkill;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Skill of the platform's skill tree, with a title in every language.
 */
public class Skill extends AbstractSkill {

    public Skill(RealmSkill realmObject) {
        super(realmObject);
    }

    // region AbstractSkill
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Runs after the map has been applied, so the title is chosen from the localized titles
        // just stored.
        refreshLocalizedData();
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion

    /**
     * The title follows the learner's default language. A malformed localized title is reported
     * and the previous title is kept.
     */
    public void refreshLocalizedData() {
        try {
            setTitle(getTitleForLanguageCode(Learner.currentLearner().getDefaultLanguageCode()));
        } catch (Exception e) {
            // Any exception ends here, whether from the learner lookup, the ArchivableMap cast or
            // the localization call, so a bad title does not abort configuration and the previous
            // title stays.
            EventsTrackingManager.sharedInstance().trackError("ServerDataIncorrectFormatException", e);
        }
    }

    public String getTitleForLanguageCode(String languageCode) {
        return LocalizationManager.sharedInstance().getLocalizedValue((ArchivableMap) getLocalizedTitle(),
                languageCode,
                LocalizationManager.sharedInstance().getApplicationDefaultLanguageCode());
    }

    public static List<Skill> allSkills(Realm realm) {
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).findAll());
    }
}
