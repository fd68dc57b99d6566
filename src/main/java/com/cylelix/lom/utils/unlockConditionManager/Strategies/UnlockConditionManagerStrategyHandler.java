/*
 * Represents one user-driven unlock in progress. It is created by a strategy and held in
 * UnlockConditionManager's running list until it is passed to strategyHandlerCompleted. It carries
 * the condition and the success and failure callbacks, which are read through the getters.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

public abstract class UnlockConditionManagerStrategyHandler {
    protected UnlockCondition unlockCondition;
    protected UnlockConditionManager.UnlockConditionSuccessAction successAction;
    protected UnlockConditionManager.UnlockConditionFailureAction failureAction;

    /**
     * Implementations should eventually call strategyHandlerCompleted; otherwise the manager keeps
     * holding this handler.
     */
    public abstract void executeStrategyOnUserAction (UnlockCondition unlockCondition, Context sender, UnlockConditionManager.UnlockConditionSuccessAction successAction, UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle bundleExtra);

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
