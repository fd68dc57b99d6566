/*
 * Decides whether a badge tied to one activity unlocks when a session ends, and reports the unlock
 * to analytics. The badge's conditions map must name the activity under the "activity" key, and
 * that name must equal the session's activity id. The session's progress must also be exactly
 * 100.0, and any missing piece gives false. The unlock event carries the badge, training and
 * sequence uids in that order.
 */
package com.cylelix.lom.utils.badgesManager.strategies;

import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import java.util.Map;

public class ActivityCompleteBadgeUnlockStrategy implements BadgeUnlockStrategy {

    public static final String STRATEGY_CODE = "activity-complete";
    public static final int POSITION = 4;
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

        EventsTrackingManager.sharedInstance().trackEvent("BadgeUnlockedSequenceCompleted", "Educational", parameters, false);
    }

    @Override
    public boolean badgeCanBeUnlocked(Badge badge, Sequence activity, Session session) {
        if (badge == null)
            return false;

        // The unchecked cast assumes the conditions object is an ArchivableMap; any other type
        // throws ClassCastException here.
        ArchivableMap<Object> conditions = (ArchivableMap<Object>)badge.getConditions();
        if (conditions == null)
            return false;

        String activityCode = ValuesUtils.stringFromObject(conditions.get(ACTIVITY_KEY));
        // isEmpty rejects both null and "", so a badge without an activity condition never unlocks
        // through this strategy.
        if (TextUtils.isEmpty(activityCode))
            return false;

        if (!activityCode.equals(session.getActivityId()))
            return false;

        // This is exact equality, so a progress of 99.9 returns false and only a stored 100.0
        // unlocks.
        return session.getProgress() == 100.0;
    }
}
