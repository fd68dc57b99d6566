/*
 * Runs one purchase attempt. It asks the store for the products tied to the condition, and either
 * shows an error when there are none or opens a store dialog with them. The outcome comes in
 * through the two store callbacks. Each callback reports completion to the manager and then runs
 * the success or failure callback; a completed purchase is first registered with billing.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.purchase;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.dialogs.store.StoreDialogFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.StoreManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import java.util.List;

public class UnlockConditionManagerStrategyPurchaseHandler extends UnlockConditionManagerStrategyHandler
{
	// MARK: - StrategyHandler
	public void executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction success, UnlockConditionManager.UnlockConditionFailureAction failure, Bundle extras) {
		this.unlockCondition = unlockCondition;
		this.successAction = success;
		this.failureAction = failure;
		
		// retrieve the products for this unlock condition
		List<Product> products = StoreManager.sharedInstance().productsForUnlockCondition(this.unlockCondition);
		// With no products the attempt ends at once with an alert, the failure callback and
		// completion, and no dialog is shown.
		if (products.isEmpty()) {
			this.generateProductsError(failure);
			return;
		}
		
		// otherwise show dialog
		StoreDialogFragment dialogFragment = StoreDialogFragment.newInstance();
		// The dialog receives this handler together with the product list.
		dialogFragment.setUnlockConditionStrategy(this, products);
		NavigationUtils.showDialogFragment(dialogFragment);
	}

	// MARK: Internals
    private void generateProductsError(UnlockConditionManager.UnlockConditionFailureAction action) {
        String message = LocalizationManager.sharedInstance().localizedString("UnlockConditionManagerStrategyPurchase.noProductsAvailable.error.message");
        AlertsUtils.alertInfo(message);

        if (action != null) {
            action.executeFailureAction(null);
        }
        // Completion is reported even when no failure callback is set.
        UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);
    }

    // MARK: - Store dialog callbacks
    public void storeDialogDidSucceedPurchase(Product product, Purchase purchase) {
        // The purchase is registered only when both product and purchase are present; completion
        // and success still follow if either one is null.
        if (product != null && purchase != null) {
            InAppBillingManager.sharedInstance().registerPurchase(product, purchase);
        }
        // Here completion is reported before the callback runs, unlike the pin handler, which runs
        // the callback first.
        UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);

        if (this.successAction != null) {
            this.successAction.executeSuccessAction();
        }
    }

    public void storeDialogDidNotPurchase() {
        // Same order as on success: completion first, then the failure callback.
        UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);

        if (this.failureAction != null) {
            this.failureAction.executeFailureAction(null);
        }
    }
}
