/*
 * Defines one kind of unlock condition. UnlockConditionManager stores each subclass under the
 * value of unlockConditionType(). Subclasses answer policy questions for a given condition, set
 * its locked or unlocked state in checkUnlockCondition through the supplied Realm, and may start a
 * user-driven unlock that returns a handler for the manager to track.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

public abstract class UnlockConditionManagerStrategy {
    /**
     * These fields are only read through the getters below; subclasses decide whether to set them.
     */
    protected UnlockCondition unlockCondition;
    protected UnlockConditionManager.UnlockConditionSuccessAction successAction;
    protected UnlockConditionManager.UnlockConditionFailureAction failureAction;

    public abstract boolean userMustBeAuthenticated (UnlockCondition unlockCondition);

    public abstract boolean canBeReset (UnlockCondition unlockCondition);

    public abstract boolean canBeUnlockedOnUserAction (UnlockCondition unlockCondition);

    /**
     * A null result means there is nothing to track. A non-null handler is kept in the manager's
     * running list until strategyHandlerCompleted is called with it.
     */
    public abstract UnlockConditionManagerStrategyHandler executeStrategyOnUserAction (UnlockCondition unlockCondition, Context sender, UnlockConditionManager.UnlockConditionSuccessAction successAction, UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle bundleExtra);

    /**
     * The exception is returned for display, not thrown.
     */
    public abstract Exception lockReason (UnlockCondition unlockCondition);

    public abstract void checkUnlockCondition (UnlockCondition unlockCondition, Realm realm);

    public abstract UnlockConditionType unlockConditionType ();

    public UnlockCondition getUnlockCondition() {
        return unlockCondition;
    }
    public UnlockConditionManager.UnlockConditionSuccessAction getSuccessAction() {
        return successAction;
    }
    public UnlockConditionManager.UnlockConditionFailureAction getFailureAction() {
        return failureAction;
    }
}
