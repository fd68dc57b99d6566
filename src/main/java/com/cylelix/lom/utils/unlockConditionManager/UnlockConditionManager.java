/*
 * Lazily created singleton that routes unlock conditions to strategies registered by type, falling
 * back to the strategy registered for DEFAULT. It starts user-driven unlocks through the chosen
 * strategy and keeps each returned handler in a list until strategyHandlerCompleted removes it.
 * Strategies must be registered through registerStrategy before conditions are dispatched.
 */
package com.cylelix.lom.utils.unlockConditionManager;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnlockConditionManager {
    private static UnlockConditionManager sharedInstance;
    /**
     * Keeps running handlers referenced while their flows are in progress.
     */
    private List<UnlockConditionManagerStrategyHandler> runningStrategiesHandler;
    /**
     * One strategy per type; registering another strategy for the same type replaces the first.
     */
    private Map<UnlockConditionType, com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy> registeredStrategies;

    private UnlockConditionManager() {
        this.runningStrategiesHandler = new ArrayList<UnlockConditionManagerStrategyHandler>();
        this.registeredStrategies = new HashMap<UnlockConditionType, com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy>();
    }

    public static UnlockConditionManager sharedInstance() {
        if (sharedInstance == null)
        {
            sharedInstance = new UnlockConditionManager();
        }
        return sharedInstance;
    }

    public com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy strategyForUnlockCondition(UnlockCondition unlockCondition)
    {
        // Example: a DATE condition gets the DATE strategy if one is registered; a type with no
        // registered strategy gets the DEFAULT one.
        com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy unlockStrategy = this.registeredStrategies.get(unlockCondition.unlockConditionType());
        if (unlockStrategy != null)
        {
            return unlockStrategy;
        }
        else
        {
            // Returns null if no DEFAULT strategy is registered either.
            return this.registeredStrategies.get(UnlockConditionType.DEFAULT);
        }
    }

    /**
     * Callback given a failure; a strategy can pass along the Exception produced by lockReason.
     */
    public abstract static class UnlockConditionFailureAction {
        public abstract void executeFailureAction(Exception error);
    }

    /**
     * Callback run once an unlock succeeds.
     */
    public abstract static class UnlockConditionSuccessAction {
        public abstract void executeSuccessAction();
    }

    public void registerStrategy(com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy strategy)
    {
        this.registeredStrategies.put(strategy.unlockConditionType(), strategy);
    }

    public void executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionSuccessAction successAction, UnlockConditionFailureAction failAction, Bundle bundleExtra) {
        com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy strategy = this.strategyForUnlockCondition(unlockCondition);
        // With no matching strategy, the call silently does nothing and neither callback is run
        // here.
        if (strategy != null)
        {
            UnlockConditionManagerStrategyHandler strategyHandler = strategy.executeStrategyOnUserAction(unlockCondition, context, successAction, failAction, bundleExtra);
            if (strategyHandler != null)
            {
                // Only non-null handlers are tracked; each stays in the list until
                // strategyHandlerCompleted removes it.
                this.runningStrategiesHandler.add(strategyHandler);
            }
        }
    }

    public void strategyHandlerCompleted(UnlockConditionManagerStrategyHandler strategyHandler)
    {
        // Removes the first entry equal to the handler; a handler that was never added is ignored.
        this.runningStrategiesHandler.remove(strategyHandler);
    }
}
