/*
 * Unlocks an activity badge when the session for that activity was flagged perfect, and reports
 * the unlock to analytics. It checks, in order, that the badge and its conditions exist and that
 * the conditions' "activity" value matches the session's activity id. It then checks that the
 * session's data map holds a true "perfect" entry, and any failed step returns false. Its strategy
 * code is also the value TrainingPerfectBadgeUnlockStrategy queries to find a training's activity
 * badges.
 */
package com.cylelix.lom.utils.badgesManager.strategies;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import java.util.Map;

public class ActivityPerfectBadgeUnlockStrategy implements BadgeUnlockStrategy {
    public static final String STRATEGY_CODE = "activity-perfect";
    public static final int POSITION = 0;
    private static final String ACTIVITY_KEY = "activity";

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
                "training", activity.getTraining().getUid(),
                "sequence", activity.getUid()
        );

        EventsTrackingManager.sharedInstance().trackEvent("BadgeUnlockedSequencePerfect", "Educational", parameters, false);
    }

    @Override
    public boolean badgeCanBeUnlocked(Badge badge, Sequence activity, Session session) {
        if (badge == null)
            return false;

        ArchivableMap<Object> conditions = (ArchivableMap<Object>)badge.getConditions();
        if (conditions == null)
            return false;

        String activityCode = ValuesUtils.stringFromObject(conditions.get(ACTIVITY_KEY));
        // Only null is rejected here, unlike the isEmpty test in the completion strategy, so an
        // empty code still goes on to the id comparison.
        if (activityCode == null)
            return false;

        if (!activityCode.equals(session.getActivityId()))
            return false;

        // Session data is cast the same way as the badge conditions and must be an ArchivableMap.
        ArchivableMap<Object> data = (ArchivableMap<Object>)session.getData();
        if (data == null)
            return false;

        return ValuesUtils.booleanFromObject(data.get("perfect"));
    }
}
