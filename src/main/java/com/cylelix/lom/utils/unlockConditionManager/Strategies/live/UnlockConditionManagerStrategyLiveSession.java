/*
 * Acts as the strategy for LIVE_SESSION conditions and builds on the pin-code strategy. A
 * condition counts as unlocked exactly while its training holds a non-empty live session code, and
 * unlocking by user action requires an authenticated user. checkUnlockCondition brings the
 * triggered flag in line with that code. executeStrategyOnUserAction hands the work to a
 * live-session handler, which it runs at once and returns.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPin;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

public class UnlockConditionManagerStrategyLiveSession extends UnlockConditionManagerStrategyPin {


    @Override
    public boolean canBeReset(UnlockCondition unlockCondition) {
        return true;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        // TextUtils.isEmpty treats both null and "" as empty, so only a training with an actual
        // session code can be unlocked on user action.
        return !TextUtils.isEmpty(unlockCondition.getTraining().getLiveSessionCode());
    }

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {return true;}

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context fromContext, UnlockConditionManager.UnlockConditionSuccessAction successAction, UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle userInfo) {
        UnlockConditionManagerStrategyLiveSessionHandler liveSessionHandler = new UnlockConditionManagerStrategyLiveSessionHandler();
        liveSessionHandler.executeStrategyOnUserAction(unlockCondition, fromContext, successAction, failureAction, userInfo);
        return liveSessionHandler;
    }

    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm realm) {
        // There are four cases. A triggered condition with no code is reset. An untriggered
        // condition with a code is unlocked. The two cases where flag and code already agree write
        // nothing.
        if (unlockCondition.isTriggered()) {
            if (TextUtils.isEmpty(unlockCondition.getTraining().getLiveSessionCode())) {
                unlockCondition.forceReset(realm);
            }
        } else {
            if (!TextUtils.isEmpty(unlockCondition.getTraining().getLiveSessionCode())) {
                unlockCondition.forceUnlock(realm);
            }
        }
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition) {
        String message;

        // The coaching key is used when an unlocked coaching exists. Every other case reuses the
        // pin-code sequence key.
        if (unlockCondition.getUnlockedCoaching() != null)
            message = "UnlockCondition.liveSessionLocked.coaching.message";
        else
            message = "UnlockCondition.pinCodeLocked.sequence.message";

        return new Exception(LocalizationManager.sharedInstance().localizedString(message));
    }

    @Override
    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.LIVE_SESSION;
    }
}
