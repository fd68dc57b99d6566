/*
 * Strategy for purchase unlock conditions. User actions go to a purchase handler that offers store
 * products, while checkUnlockCondition copies an unlocked flag from server data onto the condition
 * and unlocks it when the flag is set. The user must be authenticated. The lock reason is a
 * localized message chosen by whether the condition has an unlocked coaching.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.purchase;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

public class UnlockConditionManagerStrategyPurchase extends UnlockConditionManagerStrategy 
{
	/**
	 * Boolean entry in the server data map that marks the purchase as done.
	 */
	private static final String UNLOCKED_KEY = "unlocked";
	
	// MARK: - Override
	// MARK: Strategy
	public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction success, UnlockConditionManager.UnlockConditionFailureAction failure, Bundle extras) {
		UnlockConditionManagerStrategyPurchaseHandler handler = new UnlockConditionManagerStrategyPurchaseHandler();
		handler.executeStrategyOnUserAction(unlockCondition, context, success, failure, extras);
		return handler;
	}

	// data check
	public void checkUnlockCondition(UnlockCondition unlockCondition, Realm realm) {
		// Only conditions that are not triggered and are configured on the server are re-read, so
		// this check never turns a triggered condition back to locked.
		if (!unlockCondition.isTriggered() && unlockCondition.isServerConfigured()) {
			ArchivableMap dataMap = (ArchivableMap)unlockCondition.getData();
            // A null data map counts as not unlocked; otherwise booleanFromObject decides. For
            // example, a true value under "unlocked" sets triggered, which leads to forceUnlock
            // below.
            unlockCondition.setTriggered(dataMap == null ? false : ValuesUtils.booleanFromObject(dataMap.get(UNLOCKED_KEY)));
			if (unlockCondition.isTriggered()) {
				// forceUnlock runs on the Realm that the caller passes in.
				unlockCondition.forceUnlock(realm);
			}
		}
	}

	// lock reason
	public Exception lockReason(UnlockCondition unlockCondition) {
		String message;

		if (unlockCondition.getUnlockedCoaching() != null) {
			message = LocalizationManager.sharedInstance().localizedString("UnlockCondition.purchaseLocked.coaching.message");
		}
		else {
			message = LocalizationManager.sharedInstance().localizedString("UnlockCondition.purchaseLocked.sequence.message");
		}

		return new Exception(message);
	}

	/**
	 * Once the condition is triggered it can no longer be reset.
	 */
	public boolean canBeReset(UnlockCondition unlockCondition) {
		return !unlockCondition.isTriggered();
	}

	public UnlockConditionType unlockConditionType() {
		return UnlockConditionType.PURCHASE;
	}

	public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
		return true;
	}

	public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
		return true;
	}
}
