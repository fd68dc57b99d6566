/*
 * Default in-app purchase strategy: it needs no setup and offers every product that the default
 * Realm links to the given unlock condition, without any filtering.
 */
package com.cylelix.lom.utils.inAppBilling.strategies;

import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;

import java.util.List;

public class StoreManagerStrategyDefault extends StoreManagerStrategy {

    public static final String STRATEGY_CODE = "default";

    // StoreManagerStrategy Methods
    @Override
    public void initialize() {
    }

    @Override
    public String strategyCode() {
        return STRATEGY_CODE;
    }

    @Override
    public List<Product> productsForUnlockCondition(UnlockCondition unlockCondition) {
        // The lookup runs on each call, so the result follows the current Realm content.
        return Product.productsForUnlockCondition(RealmManager.sharedInstance().getDefaultRealm(), unlockCondition);
    }

}
