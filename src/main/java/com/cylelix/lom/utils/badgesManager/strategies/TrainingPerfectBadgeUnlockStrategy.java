/*
 * Unlocks a training-level badge when the training is completed and every activity-perfect badge
 * stored for that training is already unlocked. Badges are fetched through EntitiesFactory with a
 * Realm query on the training uid and the strategy field. This means the activity-perfect badges
 * must already have been evaluated and saved as unlocked. The unlock event sends the training and
 * badge uids.
 */
package com.cylelix.lom.utils.badgesManager.strategies;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import io.realm.RealmQuery;

import java.util.List;
import java.util.Map;

public class TrainingPerfectBadgeUnlockStrategy implements BadgeUnlockStrategy {

    public static final String STRATEGY_CODE = "training-perfect";
    public static final int POSITION = 2;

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
                "training", activity.getTraining().getUid(),
                "badge", badge.getUid()
        );

        EventsTrackingManager.sharedInstance().trackEvent("BadgeUnlockedTrainingPerfect", "Educational", parameters, false);
    }

    @Override
    public boolean badgeCanBeUnlocked(Badge badge, final Sequence activity, Session session) {
        // Completion is checked first, so the badge query runs only for finished trainings.
        if(!activity.getTraining().isCompleted())
            return false;

        boolean unlocked = true; // every activity-perfect badge of the training must be unlocked
        List<Badge> activityBadges = EntitiesFactory.entitiesForCondition("Badge", new EntitiesFactory.ConditionAction() {
            // The anonymous query captures activity, which is why the parameter is declared final.
            @Override
            public RealmQuery execute(RealmQuery realmQuery) {
                return realmQuery
                        .equalTo("training.uid", activity.getTraining().getUid())
                        .equalTo("strategy", ActivityPerfectBadgeUnlockStrategy.STRATEGY_CODE);
            }
        });

        // A training with no activity-perfect badges never gets this badge, because the loop alone
        // would leave unlocked true.
        if(activityBadges.isEmpty())
            return false;

        for (Badge activityBadge: activityBadges) {
            unlocked &= activityBadge.isUnlocked();
        }

        return unlocked;
    }
}
