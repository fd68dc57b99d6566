/*
 * Contract for a badge unlock rule: an identifying code, a position, an unlock test for a badge,
 * activity and session, and an analytics report.
 */
package com.cylelix.lom.utils.badgesManager.strategies;

import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;

public interface BadgeUnlockStrategy {
    String strategyCode();
    int position();

    void trackBadgeUnlocked(Sequence activity, Badge badge);
    boolean badgeCanBeUnlocked(Badge badge, Sequence activity, Session session);
}
