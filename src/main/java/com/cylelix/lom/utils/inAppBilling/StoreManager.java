/*
 * Lazily created singleton that sends store queries to one StoreManagerStrategy.
 * registerStoreStrategy activates a strategy only when its code equals the configured in-app
 * purchase strategy, so several can be offered and only the matching one is initialized. A
 * strategy must be active before productsForUnlockCondition is called.
 */
package com.cylelix.lom.utils.inAppBilling;

import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.inAppBilling.strategies.StoreManagerStrategy;

import java.util.List;

public class StoreManager
{
    private static StoreManager sharedInstance;
    private StoreManagerStrategy strategy;

    public static StoreManager sharedInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new StoreManager();
        }
        return sharedInstance;
    }

    private StoreManager()
    {
        // prevent instantiation
    }

    /**
     * Replaces any current strategy and initializes the new one right away, without checking the
     * configured code.
     */
    public void useStoreStrategy(StoreManagerStrategy strategy)
    {
        this.strategy = strategy;
        this.strategy.initialize();
    }

    public void registerStoreStrategy(StoreManagerStrategy strategy)
    {
        String strategyCode = ConfigurationManager.sharedInstance().inAppPurchaseStrategy();
        // If several offered strategies match, each one is initialized in turn and the last one
        // replaces the others.
        if (strategy.strategyCode().equals(strategyCode))
        {
            useStoreStrategy(strategy);
        }
    }

    /* Products */

    public List<Product> productsForUnlockCondition(UnlockCondition unlockCondition)
    {
        return strategy.productsForUnlockCondition(unlockCondition);
    }
}
