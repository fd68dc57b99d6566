/*
 * Unlocks a training-level badge as soon as the activity's training reports itself completed, and
 * sends the training and badge uids to analytics. The badge and session arguments play no part in
 * the decision.
 */
package com.cylelix.lom.utils.badgesManager.strategies;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import java.util.Map;

public class TrainingCompleteBadgeUnlockStrategy implements BadgeUnlockStrategy {

    public static final String STRATEGY_CODE = "training-complete";
    public static final int POSITION = 1;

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
        // Parameters go in training-then-badge order, unlike the activity strategies, which put
        // the badge first.
        Map<String, String> parameters = CollectionUtils.orderedMapFromPairs(
                "training", activity.getTraining().getUid(),
                "badge", badge.getUid()
        );

        EventsTrackingManager.sharedInstance().trackEvent("BadgeUnlockedTrainingCompleted", "Educational", parameters, false);
    }

    @Override
    public boolean badgeCanBeUnlocked(Badge badge, Sequence activity, Session session) {
        // Requires a non-null training on the activity, and the completion rule itself lives in
        // the training's isCompleted.
        return activity.getTraining().isCompleted();
    }
}
