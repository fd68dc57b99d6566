/*
 * Implements the default unlock strategy, which never needs authentication or a user action and
 * can always be reset. checkUnlockCondition unlocks the condition by itself once every attached
 * coaching is completed and every attached sequence is completed, and also succeeded when its type
 * is a scored activity. It writes the unlock through the Realm it is given and then records an
 * analytics event. lockReason chooses a localized message depending on whether the condition has
 * an unlocked coaching.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.regular;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

import java.util.Map;

public class UnlockConditionManagerStrategyDefault extends UnlockConditionManagerStrategy
{

    @Override
    public UnlockConditionType unlockConditionType()
    {
        return UnlockConditionType.DEFAULT;
    }

    @Override
    public boolean canBeReset(UnlockCondition unlockCondition)
    {
        return true;
    }

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition)
    {
        return false;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition)
    {
        return false;
    }

    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm realm)
    {
        // An already triggered condition is left alone, so calling this method again is a no-op
        // and never tracks a second unlock event.
        if(unlockCondition.isTriggered())
        {
            return;
        }
        ImmutableList<Coaching> coachings = unlockCondition.getCoachings();
        ImmutableList<Sequence> sequences = unlockCondition.getSequences();
        // A condition with no coachings and no sequences is never unlocked here; without this
        // check both loops would pass with nothing to test and unlock it.
        if(coachings.size() == 0 && sequences.size() == 0)
        {
            return;
        }

        // The first incomplete coaching ends the check without any change. Example: three
        // coachings where the second is incomplete means the sequences are never examined.
        for(Coaching coaching: coachings)
        {
            if(!coaching.isCompleted())
            {
                return;
            }
        }
        // Example: a scored sequence that is completed but not succeeded stops the unlock, while
        // an unscored sequence only needs to be completed.
        for(Sequence sequence: sequences)
        {
            // every sequence must be completed, and scored activities must also be succeeded
            if((sequence.sequenceType().isScoredActivity() && !sequence.isSucceeded()) || !sequence.isCompleted())
            {
                return;
            }
        }
        // The event is tracked only after forceUnlock returns, so analytics follows the stored
        // state change; the parameters keep the training and condition uids in insertion order.
        unlockCondition.forceUnlock(realm);
        Map<String, String> parameters = CollectionUtils.orderedMapFromPairs("training", unlockCondition.getTraining().getUid(),
                "unlock_condition", unlockCondition.getUid());
        EventsTrackingManager.sharedInstance().trackEvent("UnlockedByActivity", "UnlockCondition", parameters, false);
    }

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction success, UnlockConditionManager.UnlockConditionFailureAction failure, Bundle options)
    {
        // Returns no handler, which fits canBeUnlockedOnUserAction returning false for every
        // condition.
        return null;
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition)
    {
        String reason;
        // The coaching message is used whenever getUnlockedCoaching is non-null, and the sequence
        // message in every other case. The message is wrapped in an Exception that is returned to
        // the caller, not thrown.
        if(unlockCondition.getUnlockedCoaching() != null)
        {
            reason = LocalizationManager.sharedInstance().localizedString("UnlockCondition.challengeLocked.coaching.message");
        }
        else
        {
            reason = LocalizationManager.sharedInstance().localizedString("UnlockCondition.challengeLocked.sequence.message");
        }
        return new Exception(reason);
    }

}
