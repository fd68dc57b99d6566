/*
 * Unlocks a training-level badge once no certifying coaching of the activity's training has a
 * scored activity left unsucceeded. The badge and session arguments are ignored, and only the
 * training reached through the activity matters. The coachings are queried from the default Realm
 * of RealmManager. The analytics event sends only the badge and training uids.
 */
package com.cylelix.lom.utils.badgesManager.strategies;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

public class TrainingCertificationBadgeUnlockStrategy implements BadgeUnlockStrategy {
    public static final String STRATEGY_CODE = "training-certified";
    public static final int POSITION = 3;

    @Override
    public String strategyCode() {
        return STRATEGY_CODE;
    }

    @Override
    public int position() {
        return POSITION;
    }

    @Override
    public void trackBadgeUnlocked(Sequence activity, Badge badge) {
        Map<String, String> parameters = CollectionUtils.orderedMapFromPairs(
                "badge", badge.getUid(),
                "training", activity.getTraining().getUid()
        );

        EventsTrackingManager.sharedInstance().trackEvent("BadgeUnlockedTrainingCertified", "Educational", parameters, false);
    }

    @Override
    public boolean badgeCanBeUnlocked(Badge badge, Sequence activity, Session session) {

        // Starts true, so a training with no certifying coachings unlocks immediately.
        boolean unlocked = true;
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        List<Coaching> coachings = Coaching.certifyingCoachings(realm, activity.getTraining());
        for(Coaching coaching: coachings){
            // The non-short-circuit &= keeps querying each remaining coaching even after one
            // fails, and the result turns false as soon as any coaching contains a non-succeeded
            // scored activity.
            unlocked &= !Coaching.containsNonSucceededScoredActivities(realm, coaching);
        }
        return unlocked;
    }
}
