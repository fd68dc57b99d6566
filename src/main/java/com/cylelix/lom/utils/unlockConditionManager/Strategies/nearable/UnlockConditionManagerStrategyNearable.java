/*
 * Strategy for nearable unlock conditions: it reuses the pin strategy's base but gives each user
 * action to a new nearable handler, which shows a nearable dialog and also loads the condition's
 * pin data. Stored data is not checked here and no lock reason is given, so nothing in this
 * strategy unlocks the condition itself; that happens through the handler.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.nearable;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPin;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

public class UnlockConditionManagerStrategyNearable extends UnlockConditionManagerStrategyPin
{
    // MARK: - Override
	// MARK: Strategy
	public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction success, UnlockConditionManager.UnlockConditionFailureAction failure, Bundle extras) {
		UnlockConditionManagerStrategyNearableHandler handler = new UnlockConditionManagerStrategyNearableHandler();
		// The handler has already started when it is returned, and it reports its own completion
		// to the manager later.
		handler.executeStrategyOnUserAction(unlockCondition, context, success, failure, extras);
		return handler;
	}

	// data check
	public void checkUnlockCondition(UnlockCondition unlockCondition, Realm realm) {
		// do nothing
	}

	// lock reason
	public Exception lockReason(UnlockCondition unlockCondition) {
		// Returning null gives no lock reason, unlike the pin strategy, which builds a localized
		// message.
		return null;
	}

	public boolean canBeReset(UnlockCondition unlockCondition) {
		// Once the condition is triggered it can no longer be reset.
		return !unlockCondition.isTriggered();
	}

	public UnlockConditionType unlockConditionType() {
		return UnlockConditionType.NEARABLE;
	}

	public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
		return true;
	}
}
