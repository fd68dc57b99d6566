/*
 * Acts as the unlock strategy for the DEMO condition type. It keeps the condition's triggered flag
 * in step with whether its training is a demo, never allows unlocking by user action and needs no
 * authentication. It builds a localized lock message. If a user action is routed here anyway, it
 * creates a demo handler, runs it at once and returns it to the caller.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.demo;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

public class UnlockConditionManagerStrategyDemo extends UnlockConditionManagerStrategy {
 

    @Override
    public boolean canBeReset(UnlockCondition unlockCondition) {
        return true;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        return false;
    }

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {return false;}

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context fromContext, UnlockConditionManager.UnlockConditionSuccessAction successAction, UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle userInfo) {
        UnlockConditionManagerStrategyDemoHandler demoHandler = new UnlockConditionManagerStrategyDemoHandler();
        demoHandler.executeStrategyOnUserAction(unlockCondition, fromContext, successAction, failureAction, userInfo);
        return demoHandler;
    }

    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm realm) {
        // Unlocked as long as the training is not a demo
        boolean isDemo = !unlockCondition.getTraining().isDemo();

        // The local isDemo is true when the training is not a demo. If it already equals the
        // triggered flag, the method returns without writing to the realm, so repeated checks cost
        // nothing. For example, a non-demo training whose condition is already triggered gives
        // true == true and returns.
        if (isDemo == unlockCondition.isTriggered()) return;

        // Only a mismatch gets here. A non-demo training is force-unlocked, and a demo training
        // whose condition is still triggered is force-reset.
        if (isDemo) {
            unlockCondition.forceUnlock(realm);
        } else {
            unlockCondition.forceReset(realm);
        }
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition) {
        String message;

        // When both a sequence and a coaching are set, the sequence key wins. With neither set,
        // the generic network-error key is used.
        if (unlockCondition.getUnlockedSequence() != null) {
            message = "UnlockCondition.demoLocked.sequence.message";
        } else if (unlockCondition.getUnlockedCoaching() != null) {
            message = "UnlockCondition.demoLocked.coaching.message";
        } else {
            message = "globals.standard.network.error.message";
        }

        // The key is localized first and the Exception is returned, not thrown, so the caller
        // decides how to show it.
        return new Exception(LocalizationManager.sharedInstance().localizedString(message));
    }

    @Override
    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.DEMO;
    }
}
