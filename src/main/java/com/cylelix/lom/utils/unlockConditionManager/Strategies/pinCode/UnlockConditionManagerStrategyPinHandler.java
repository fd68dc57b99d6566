/*
 * Handles one pin entry. It copies the code and description out of the condition's data, then
 * posts a modal navigation event for a PinLockFragment configured with this handler. The result
 * comes in through pinIsValid and pinIsInvalid. A matching pin unlocks the condition in a Realm
 * transaction, runs the success callback, tracks an analytics event and reports completion to the
 * manager; pinIsInvalid runs the failure callback and reports completion. The nearable handler
 * extends this class and reuses its fields and pin checks.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.pinLock.PinLockFragment;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UnlockConditionManagerStrategyPinHandler extends UnlockConditionManagerStrategyHandler 
{
	/**
	 * Keys read from the condition's data map; the nearable subclass reads the same two keys.
	 */
	protected static final String PINCODE_KEY = "code";
	protected static final String DESCRIPTION_KEY = "description";
	
	protected String pinCode;
    protected String pinCodeDescription;
	
	// MARK: - Override
	// MARK: Strategy
	public void executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction success, UnlockConditionManager.UnlockConditionFailureAction failure, Bundle extras) {
		this.unlockCondition = unlockCondition;
		this.successAction = success;
		this.failureAction = failure;
		Map<String, Object> dataMap = (Map<String, Object>)this.unlockCondition.getData();
		this.pinCode = ValuesUtils.stringFromObject(dataMap.get(PINCODE_KEY));
		this.pinCodeDescription = ValuesUtils.stringFromObject(dataMap.get(DESCRIPTION_KEY));
		
		PinLockFragment pinLockFragment = PinLockFragment.newInstance();
		pinLockFragment.configureWithUnLockCondition(this);
		
		EventBus.getDefault().post(NavigationEvent.pushModalEvent(pinLockFragment));
	}
	
	// MARK: New methods
	public void pinIsValid(String pin) {
		// An empty or null pin is ignored with no callback and no completion, so the handler stays
		// active.
		if (TextUtils.isEmpty(pin)) {
			return;
		}
		// A pin that does not match also returns silently here; reporting failure is left to
		// pinIsInvalid.
		if (pin.equals(this.pinCode)) {
            // forceUnlock runs inside an explicit write transaction on the default Realm, since it
            // changes the stored condition.
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
			this.unlockCondition.forceUnlock();
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

			if (this.successAction != null) {
				this.successAction.executeSuccessAction();
			}
            Map<String, String> values = CollectionUtils.orderedMapFromPairs("training", unlockCondition.getTraining().getUid(), "unlock_condition", unlockCondition.getUid());
            UnlockConditionType unlockConditionType = this.unlockCondition.unlockConditionType();
            // Both nearable and pin conditions reach this point, so the event name is chosen by
            // type; any other type is not tracked.
            if (unlockConditionType == UnlockConditionType.NEARABLE) {
                EventsTrackingManager.sharedInstance().trackEvent("UnlockedByBeaconPin", "UnlockCondition", values, false);
            }
            else if (unlockConditionType == UnlockConditionType.PIN_CODE) {
                EventsTrackingManager.sharedInstance().trackEvent("UnlockedByPin", "UnlockCondition", values, false);
            }
			// Completion is reported only on a match, after the success callback and tracking have
			// run.
			UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);
		}
	}

	public void pinIsInvalid() {
		if (this.failureAction != null) {
			this.failureAction.executeFailureAction(null);
		}
		UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);
	}
	
	// MARK: - Getter
	public String getPinCode() { return pinCode; }
	public String getPinCodeDescription() { return pinCodeDescription; }
}
