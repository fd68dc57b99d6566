package com.cylelix.lom.utils.inAppBilling.strategies;

import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;

import java.util.List;

/**
 * A way of choosing the products offered to unlock content. StoreManager activates the strategy
 * whose code matches the configured one.
 */
public abstract class StoreManagerStrategy {

    public abstract void initialize();

    /**
     * Must equal the configured code for StoreManager to activate this strategy. Otherwise this
     * strategy stays inactive.
     */
    public abstract String strategyCode();

    public abstract List<Product> productsForUnlockCondition(UnlockCondition unlockCondition);
}
