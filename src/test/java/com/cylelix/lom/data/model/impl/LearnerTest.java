/*
 * Stores raw RealmLearner rows, wraps them as Learner entities through EntitiesFactory and checks
 * three things. These are which stored learner Learner.currentLearner returns, how
 * configureWithMap applies a server profile, and how a day of activity feeds studiousness. Every
 * write happens in a transaction the test opens around storedLearner and the calls after it.
 */
package com.cylelix.lom.data.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cylelix.framework.utils.DateUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.types.OpenBadgesStatus;

import org.junit.Test;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The learner the app works for: its profile from the server and its studiousness from active days. */
public class LearnerTest extends DatabaseTest {

    /** A stored learner with a language, so that wrapping it needs no localization setup. */
    private Learner storedLearner(String uid) {
        // createObject writes to Realm, so callers must hold an open transaction.
        RealmLearner realmLearner = realm.createObject(RealmLearner.class);
        realmLearner.setDefaultLanguageCode("fr");
        Learner learner = EntitiesFactory.entityForRealmObject(realmLearner);
        learner.setUid(uid);
        return learner;
    }

    @Test
    public void theLastStoredLearnerIsCurrentAndTheServerProfileConfiguresIt() {
        realm.beginTransaction();
        // Two learners are stored; the later one, "anonymous", is the one currentLearner is
        // expected to return.
        storedLearner("old");
        Learner learner = storedLearner("anonymous");
        // Badge status and the notified flag are set before the profile is applied, so the
        // assertions show what the profile's "expired" changes.
        learner.setOpenBadgesStatus(OpenBadgesStatus.ENABLED.getIntValue());
        learner.setUserNotifiedOfOpenBadgesSyncError(true);
        Map<String, Object> profile = new HashMap<>();
        // The profile's guid replaces the stored uid: "anonymous" becomes "l1".
        profile.put("guid", "l1");
        profile.put("firstname", "Ada");
        profile.put("avatar", "avatars/l1.png");
        // "de" replaces the "fr" the learner was stored with.
        profile.put("lang", "de");
        profile.put("openBadgesStatus", "expired");
        profile.put("metadata", Collections.singletonMap("team", "blue"));
        learner.configureWithMap(profile, realm);
        realm.commitTransaction();

        Learner current = Learner.currentLearner(realm);
        assertEquals("l1", current.getUid());
        assertEquals("Ada", current.getFirstname());
        assertEquals("avatars/l1.png", current.getAvatarImage());
        assertEquals("de", current.getDefaultLanguageCode());
        assertEquals("blue", current.getMetadataValue("team"));
        // Open badges expiring re-arms the sync error notice.
        assertEquals(OpenBadgesStatus.EXPIRED.getIntValue(), current.getOpenBadgesStatus());
        assertFalse(current.isUserNotifiedOfOpenBadgesSyncError());
    }

    @Test
    public void aDayOfActivityCountsOnceAndRaisesStudiousness() {
        realm.beginTransaction();
        Learner learner = storedLearner("l1");
        // First launch is set to today's UTC day, so the learner has been around exactly one day
        // when studiousness is computed.
        learner.setFirstLaunch(DateUtils.getCurrentDayUTC(new Date()));
        learner.addLearnerActivityForToday(realm);
        // A second call on the same day must not add a second activity record.
        learner.addLearnerActivityForToday(realm);
        realm.commitTransaction();

        assertEquals(1, learner.getLearnerActivities().size());
        // First launch today and one active day: (0.5 - 0.5 / 7 + 1 / 7) * 1 / 1.
        assertEquals(4.0 / 7.0, learner.getStudiousness(), 1e-9);
    }
}
