/*
 * Wraps a stored badge record and keeps its display data in step with the learner's language.
 * After configuration from a map, it takes its position from BadgesManager and picks a localized
 * name and description. Static helpers run Realm queries on badge records, filtering by unlock
 * state, training uid or uid list and sorting by position, unlock date or name. EntitiesFactory
 * turns the query results into Badge entities. getBadgeResource resolves the badge's image path to
 * a bundled drawable, falling back to the not-found icon.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.R;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.definition.AbstractBadge;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmBadge;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.RealmQueryUtils;
import com.cylelix.lom.utils.badgesManager.BadgesManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Badge extends AbstractBadge {

	public Badge(RealmBadge realmObject) {
		super(realmObject);
	}

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Returns a shallow copy, so later steps can change the map without touching the caller's
        // copy.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
		// Position is set after the map values are applied, so BadgesManager sees the configured
		// badge when ranking it.
		int position = BadgesManager.sharedInstance().badgePosition(this);
		setPosition(position);
        // Runs last so name and description come from the localized maps that were just stored,
        // not from raw values.
        refreshLocalizedData();
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {
    }

	/**
	 * Chooses a language and overwrites name and description from the localized maps. The
	 * learner's default language is used only if the training lists it; otherwise the training's
	 * default is used. Example: training default "en", available ["en","fr"]: a learner on "fr"
	 * gets "fr", and a learner on "de" gets "en".
	 */
	public void refreshLocalizedData() {
		// The training must be non-null, since its default language is read right away.
		Training training = getTraining();

		String languageCode = training.getDefaultLanguageCode();
		// A null language list skips the learner check, leaving the training default.
		ArchivableList<String> languages = (ArchivableList<String>) training.getAvailableLanguagesCodes();
		if ((languages != null) &&
				(Learner.currentLearner() != null) &&
				languages.contains(Learner.currentLearner().getDefaultLanguageCode()))
		{
			languageCode = Learner.currentLearner().getDefaultLanguageCode();
		}

		ArchivableMap<String> localizedNames = (ArchivableMap<String>) getLocalizedName();
		// The chosen code and the training's default code are both passed to the lookup.
		String localizedName = LocalizationManager.sharedInstance().getLocalizedValue(localizedNames, languageCode, training.getDefaultLanguageCode());
		setName(localizedName);

		ArchivableMap<String> localizedDescriptions = (ArchivableMap<String>) getLocalizedBadgeDescription();
		String localizedDescription = LocalizationManager.sharedInstance().getLocalizedValue(localizedDescriptions, languageCode, training.getDefaultLanguageCode());
		setBadgeDescription(localizedDescription);
	}

	public void reset() {
		setUnlocked(false);
		setUnlockedDate(null);
	}

	static public List<Badge> allBadges(Realm realm) {
		return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).findAll());
	}

    static public List<Badge> allUnlockedBadges(Realm realm) {
        // Only unlocked badges, with the most recently unlocked first.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).equalTo("unlocked", true).sort("unlockedDate", Sort.DESCENDING).findAll());
    }

    static public List<Badge> lastUnlockedBadges(Realm realm) {
        return allUnlockedBadges(realm);
    }

	static public List<Badge> unlockedBadgesForTraining(Training training) {
		// Queries the default Realm, not a caller-supplied one, so it must run where that Realm is
		// usable.
		List<RealmBadge> realmObjects = RealmManager.sharedInstance().getDefaultRealm().where(REALM_CLASS).equalTo("unlocked", true).equalTo("training.uid", training.getUid()).sort("unlockedDate", Sort.DESCENDING).findAll();
		return EntitiesFactory.entitiesForRealmObjects(realmObjects);
	}

    static public List<Badge> allBadgesForTraining(Training training) {
        List<RealmBadge> realmObjects = RealmManager.sharedInstance().getDefaultRealm().where(REALM_CLASS).equalTo("training.uid", training.getUid()).findAll();
        return EntitiesFactory.entitiesForRealmObjects(realmObjects);
    }

    @SuppressWarnings("unused")
	static public Badge badgeForTraining(String uid, String trainingUid) {
		// Both the badge uid and its training's uid must match. Returns null when no record does.
		RealmBadge badge = RealmManager.sharedInstance().getDefaultRealm().where(REALM_CLASS).equalTo("uid", uid).equalTo("training.uid", trainingUid).findFirst();
		if (badge == null) {
			return null;
		}
		return (Badge) EntitiesFactory.entityForRealmObject(badge);
	}

	static public List<Badge> lockedBadgesForSequence(Realm realm, Sequence sequence) {
		// Locked badges of the sequence's training, in ascending position order.
		return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).equalTo("training.uid", sequence.getTraining().getUid()).equalTo("unlocked", false).sort("position").findAll());
	}

	static public List<Badge> badgesWithUIDsForTraining(Realm realm, List<String> uids, Training training) {
		// The uid filter is built first, then narrowed to the given training.
		RealmQuery<RealmBadge> request = RealmQueryUtils.in("uid", uids, realm.where(REALM_CLASS));
        request.equalTo("training.uid", training.getUid());

		return EntitiesFactory.entitiesForRealmObjects(request.findAll());
	}

	static public List<Badge> sortedBadgesForTraining(Realm realm, Training training) {
        // Sorts by unlock date, newest first. Equal dates are ordered by name, then by uid, so the
        // order is stable.
        RealmResults<RealmBadge> realmObjects = realm.where(REALM_CLASS).equalTo("training.uid", training.getUid()).sort(new String[]{"unlockedDate", "name", "uid"}, new Sort[]{Sort.DESCENDING, Sort.ASCENDING, Sort.ASCENDING}).findAll();
        return EntitiesFactory.entitiesForRealmObjects(realmObjects);
	}

	private static final int BADGE_NOT_FOUND = R.drawable.ic_badge_not_found;
	private static final int BADGE_SKILLS_ASSESSMENT = R.drawable.ic_badge_skills_assessment;
	private static final int BADGE_ACTIVITY_PERFECT = R.drawable.ic_badge_activity_perfect;
	private static final int BADGE_CERTIFICATION = R.drawable.ic_badge_certification;
	private static final int BADGE_TRAINING_COMPLETE = R.drawable.ic_badge_training_complete;
	private static final int BADGE_TRAINING_PERFECT = R.drawable.ic_badge_training_perfect;

	/**
	 * Maps badge image paths (both the `-big` and the regular names) to
	 * their drawable resources.
	 */
	private static Map<String, Integer> badgeNamesMigration = new HashMap<String,Integer>() {{
		put("ui/badges/badge-unknown-big.png", BADGE_NOT_FOUND);
		put("ui/badges/badge-activity-complete-skillAssessment-big.png", BADGE_SKILLS_ASSESSMENT);
		put("ui/badges/badge-activity-perfect-challenge-big.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-gapFill-big.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-quizGame-big.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-sushiGame-big.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-trainingGame-big.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-wordsPicker-big.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-pickaword-big.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-wordsPool-big.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-training-certified-big.png", BADGE_CERTIFICATION);
		put("ui/badges/badge-training-complete-big.png", BADGE_TRAINING_COMPLETE);
		put("ui/badges/badge-training-perfect-big.png", BADGE_TRAINING_PERFECT);

		put("ui/badges/badge-unknown.png", BADGE_NOT_FOUND);
		put("ui/badges/badge-activity-complete-skillAssessment.png", BADGE_SKILLS_ASSESSMENT);
		put("ui/badges/badge-activity-perfect-challenge.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-gapFill.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-quizGame.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-sushiGame.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-trainingGame.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-wordsPicker.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-pickaword.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-activity-perfect-wordsPool.png", BADGE_ACTIVITY_PERFECT);
		put("ui/badges/badge-training-certified.png", BADGE_CERTIFICATION);
		put("ui/badges/badge-training-complete.png", BADGE_TRAINING_COMPLETE);
		put("ui/badges/badge-training-perfect.png", BADGE_TRAINING_PERFECT);
	}};

	/**
	 * Reads the big image path. Because both the "-big" and regular paths are keys in the map,
	 * either form resolves. Example: "ui/badges/badge-activity-perfect-quizGame.png" gives the
	 * activity-perfect drawable. An empty, null or unlisted path gives the not-found drawable.
	 */
	public int getBadgeResource() {
		String badgeName = this.getBigImage();
		if (TextUtils.isEmpty(badgeName)) {
			return R.drawable.ic_badge_not_found;
		} else if (badgeNamesMigration.containsKey(badgeName)) {
			return badgeNamesMigration.get(badgeName);
		}
		return R.drawable.ic_badge_not_found;
	}
}
