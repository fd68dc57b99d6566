/*
 * Drives one nearable unlock attempt. It loads the pin code and description from the condition's
 * data, then opens the nearable dialog directly when Bluetooth is on; otherwise it asks the user
 * either to continue without Bluetooth or to enable it. When the user chooses to enable it, the
 * handler subscribes to EventBus and waits for a BluetoothActivationEvent, then opens the dialog
 * in mode 0 or mode 2 depending on the result. When the dialog is dismissed, the condition's
 * triggered flag picks the success or failure callback, the manager is told the handler is done,
 * and a refresh event is posted.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.nearable;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.estimote.sdk.SystemRequirementsHelper;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.dialogs.nearable.NearableDialogFragment;
import com.cylelix.lom.events.BluetoothActivationEvent;
import com.cylelix.lom.events.UnlockConditionRefreshEvent;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPinHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UnlockConditionManagerStrategyNearableHandler extends UnlockConditionManagerStrategyPinHandler 
{
    /**
     * Request code for the system enable-Bluetooth prompt that is started from the dialog's
     * negative button.
     */
    protected static final int BLUETOOTH_ENABLE_REQUEST_CODE = 1001;
	
	// MARK: - Override
	// MARK: Strategy
	public void executeStrategyOnUserAction(UnlockCondition unlockCondition, Context context, UnlockConditionManager.UnlockConditionSuccessAction success, UnlockConditionManager.UnlockConditionFailureAction failure, Bundle extras) {
		this.unlockCondition = unlockCondition;
		this.successAction = success;
		this.failureAction = failure;
		// Loads the pin and description in the same way as the pin handler, so the inherited
		// getPinCode and pinIsValid also work for this handler; the unchecked cast assumes the
		// data is a string-keyed map.
		Map<String, Object> dataMap = (Map<String, Object>) this.unlockCondition.getData();
		this.pinCode = ValuesUtils.stringFromObject(dataMap.get(PINCODE_KEY));
		this.pinCodeDescription = ValuesUtils.stringFromObject(dataMap.get(DESCRIPTION_KEY));

        if (SystemRequirementsHelper.isBluetoothEnabled(context)) {
            showNearableDialog(0);
        }
        else {
            Map<String, String> dictionary = new HashMap<>();
            // The settings app name fills the SETTINGS_APP_NAME placeholder in the localized error
            // text.
            dictionary.put("SETTINGS_APP_NAME", LocalizationManager.sharedInstance().localizedString("globals.settings.appName"));
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_bluetooth)
                    .title("NearableViewController.bluetooth.title")
                    .messageText(LocalizationManager.sharedInstance().localizedStringWithPlaceholders("NearableViewController.bluetooth.error", dictionary))

                    .positive("globals.continue")
                    .positiveAction((v) -> {
                        // Continuing without Bluetooth opens the dialog in mode 2, the same mode
                        // used when enabling is refused.
                        showNearableDialog(2);
                    })

                    .negative("globals.settings.appName")
                    .negativeAction((v) -> {
                        // Registration happens before the system prompt opens so that the
                        // activation event is delivered to this handler; the context must be an
                        // Activity here, or the cast throws.
                        EventBus.getDefault().register(this);
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        ((Activity)context).startActivityForResult(enableBtIntent, BLUETOOTH_ENABLE_REQUEST_CODE);
                    })

                    .buildAndShow();
        }
	}

    private void showNearableDialog(int mode) {
        NearableDialogFragment dialog = NearableDialogFragment.newInstance();
        dialog.setUnlockConditionStrategy(this, mode);
        NavigationUtils.showDialogFragment(dialog);
    }
	
	public void dialogWasDismissed() {
		// The outcome is read from the stored condition when the dialog closes, not from anything
		// the dialog returns, so whatever set the triggered flag while the dialog was open decides
		// between success and failure.
		if (this.unlockCondition.isTriggered()) {
			if (this.successAction != null) {
                this.successAction.executeSuccessAction();
            }
            // getTraining must be non-null here, because its uid is read for the tracking values.
            Map<String, String> values = CollectionUtils.orderedMapFromPairs("training", unlockCondition.getTraining().getUid(), "unlock_condition", unlockCondition.getUid());
            EventsTrackingManager.sharedInstance().trackEvent("UnlockedByBeacon", "UnlockCondition", values, false);
        }
		else {
			if (this.failureAction != null) {
                this.failureAction.executeFailureAction(null);
            }
		}
		// The manager is notified on both paths after the callbacks have run, and then the refresh
		// event is posted.
		UnlockConditionManager.sharedInstance().strategyHandlerCompleted(this);

        EventBus.getDefault().post(new UnlockConditionRefreshEvent());
	}

	@Subscribe
	public void onEvent(BluetoothActivationEvent bluetoothActivationEvent) {
        // registered when the user chose to enable bluetooth from the dialog
        EventBus.getDefault().unregister(this);

        // Mode 0 matches the Bluetooth-on path in executeStrategyOnUserAction; mode 2 matches the
        // continue-without-Bluetooth path.
        if (bluetoothActivationEvent.activated) {
            showNearableDialog(0);
        }
        else {
            showNearableDialog(2);
        }
	}
}
