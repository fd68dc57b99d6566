/*
 * Unlocks badges after an activity session, using one unlock strategy per strategy code. The
 * lazily created shared instance registers its strategies once in the constructor.
 * checkBadgesForActivity asks each locked badge of the sequence's strategy whether it can be
 * unlocked. Badges that pass are marked unlocked and dated, announced through the message queue
 * and tracked. When at least one badge was unlocked and every badge of the training is now
 * unlocked, an extra event is tracked. The method returns the uids of the newly unlocked badges.
 */
package com.cylelix.lom.utils.badgesManager;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.badgesManager.strategies.ActivityCompleteBadgeUnlockStrategy;
import com.cylelix.lom.utils.badgesManager.strategies.ActivityPerfectBadgeUnlockStrategy;
import com.cylelix.lom.utils.badgesManager.strategies.BadgeUnlockStrategy;
import com.cylelix.lom.utils.badgesManager.strategies.TrainingCertificationBadgeUnlockStrategy;
import com.cylelix.lom.utils.badgesManager.strategies.TrainingCompleteBadgeUnlockStrategy;
import com.cylelix.lom.utils.badgesManager.strategies.TrainingPerfectBadgeUnlockStrategy;
import com.cylelix.lom.utils.messages.MessageDescriptionBadgeUnlocked;
import com.cylelix.lom.utils.messages.MessageQueue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

public class BadgesManager
{
    /**
     * Keyed by strategyCode(); a badge's getStrategy() value must match one of these keys for the
     * badge ever to unlock.
     */
    private Map<String,BadgeUnlockStrategy> mapStrategies = new HashMap<>();

    private static BadgesManager sharedInstance;

    /**
     * The instance is created on the first call, and later calls return that same instance.
     */
    public static BadgesManager sharedInstance()
    {
        if (sharedInstance == null) {
            sharedInstance = new BadgesManager();
        }
        return sharedInstance;
    }

    /**
     * Registers five strategies; a strategy whose code is already in the map replaces the earlier
     * entry.
     */
    private BadgesManager()
    {
        registerStrategy(new TrainingCompleteBadgeUnlockStrategy());
        registerStrategy(new TrainingPerfectBadgeUnlockStrategy());
        registerStrategy(new TrainingCertificationBadgeUnlockStrategy());
        registerStrategy(new ActivityPerfectBadgeUnlockStrategy());
        registerStrategy(new ActivityCompleteBadgeUnlockStrategy());
    }

    /**
     * A badge whose strategy code is not registered gets position 0.
     */
    public int badgePosition(Badge badge) {
        BadgeUnlockStrategy strategy = mapStrategies.get(badge.getStrategy());
        return strategy == null ? 0 : strategy.position();
    }

    private void registerStrategy(BadgeUnlockStrategy strategy)
    {
        mapStrategies.put(strategy.strategyCode(), strategy);
    }

    /**
     * The flags and dates set here are on badges read from the default Realm, and this method
     * opens no transaction itself.
     */
    public List<String> checkBadgesForActivity(Sequence sequence, Session session)
    {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        List<Badge> badges = Badge.lockedBadgesForSequence(realm, sequence);

        List<String> badgesUID = new ArrayList<>();
        for (Badge badge : badges)
        {
            BadgeUnlockStrategy strategy = mapStrategies.get(badge.getStrategy());
            // Badges with an unknown strategy code are skipped and stay locked.
            if (strategy != null && strategy.badgeCanBeUnlocked(badge, sequence, session))
            {
                badge.setUnlocked(true);
                badge.setUnlockedDate(new Date());
                MessageQueue.sharedInstance().postMessage(MessageDescriptionBadgeUnlocked.messageBadge(badge));
                badgesUID.add(badge.getUid());
                // The strategy receives each unlocked badge together with the sequence so it can
                // track the unlock itself.
                strategy.trackBadgeUnlocked(sequence, badge);
            }
        }

        // The full-training check runs only on a call that unlocked something, so the event is
        // tracked on the call that unlocks the final badge; for example, with two of three badges
        // already unlocked, unlocking the third sends it.
        if (!badgesUID.isEmpty())
        {
            // Check if all badges are now unlocked
            List<Badge> allBadges = Badge.allBadgesForTraining(sequence.getTraining());
            // Starts as true and flips to false at the first locked badge, which also ends the
            // loop.
            boolean allBadgesUnlocked = true;
            for (Badge badge : allBadges)
            {
                if (!badge.isUnlocked())
                {
                    allBadgesUnlocked = false;
                    break;
                }
            }
            // Send tracking event
            if (allBadgesUnlocked)
            {
                // The event carries the training uid under the key "training".
                Map<String, String> infosMap = CollectionUtils.orderedMapFromPairs("training", sequence.getTraining().getUid());
                EventsTrackingManager.sharedInstance().trackEvent("AllBadgesUnlockedForTraining", "Educational", infosMap, false);
            }
        }

        // The list is empty when no badge was unlocked on this call.
        return badgesUID;
    }
}
