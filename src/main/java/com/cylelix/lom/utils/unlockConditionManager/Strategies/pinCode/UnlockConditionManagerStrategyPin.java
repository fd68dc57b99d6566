/*
 * Strategy for pin-code unlock conditions: each user action creates a pin handler that posts a
 * navigation event for the pin entry screen, and that handler unlocks the condition when the right
 * code comes in. Stored data is not checked and no authentication is required. The lock reason is
 * a localized message whose wording depends on whether the condition has an unlocked coaching. The
 * nearable strategy extends this class and overrides the handler, the lock reason and the type.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

public class UnlockConditionManagerStrategyPin extends UnlockConditionManagerStrategy 
{
	// MARK: - Override
	// MARK: Strategy
	public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction success, UnlockConditionManager.UnlockConditionFailureAction failure, Bundle extras) {
		UnlockConditionManagerStrategyPinHandler handler = new UnlockConditionManagerStrategyPinHandler();
		// The handler has already posted its navigation event by the time it is returned.
		handler.executeStrategyOnUserAction(unlockCondition, context, success, failure, extras);
		return handler;
	}

	// data check
	public void checkUnlockCondition(UnlockCondition unlockCondition, Realm realm) {
		// do nothing
	}

	public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
		return false;
	}

	// lock reason
	public Exception lockReason(UnlockCondition unlockCondition) {
		String message;

		// A condition with an unlocked coaching gets the coaching wording; every other condition
		// gets the sequence wording.
		if (unlockCondition.getUnlockedCoaching() != null) {
            message = LocalizationManager.sharedInstance().localizedString("UnlockCondition.pinCodeLocked.coaching.message");
        }
		else {
            message = LocalizationManager.sharedInstance().localizedString("UnlockCondition.pinCodeLocked.sequence.message");
        }

		// The message is wrapped in a plain Exception that is returned, never thrown.
		return new Exception(message);
	}

	public boolean canBeReset(UnlockCondition unlockCondition) {
		return !unlockCondition.isTriggered();
	}

	public UnlockConditionType unlockConditionType() {
		return UnlockConditionType.PIN_CODE;
	}

	public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
		return true;
	}
}
