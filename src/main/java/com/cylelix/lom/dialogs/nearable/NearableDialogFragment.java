/*
 * Hosts a three-page nearable unlock dialog inside the container's view flipper: ranging, options
 * and PIN. setUnlockConditionStrategy must be called before the view is created, because it sets
 * the starting page and the handler whose unlock condition configures ranging. EventBus events
 * from the pages drive navigation. A not-found event moves from ranging to options. Retry goes
 * back and restarts ranging. A PIN request dismisses the dialog and pushes a PinLockFragment
 * modal. Both cancel and dismiss stop ranging and notify a nearable handler.
 */
package com.cylelix.lom.dialogs.nearable;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.pinLock.PinLockFragment;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.nearables.NearablesManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.nearable.UnlockConditionManagerStrategyNearableHandler;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPinHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NearableDialogFragment extends AbstractDialogContainerFragment {

    /**
     * These indices match the order in which onViewCreated adds the pages to viewFlipper.
     */
    public static final int PAGE_RANGING = 0;
    public static final int PAGE_OPTIONS = 1;
    public static final int PAGE_PIN = 2;

    private NearableRangingView rangingView;
    private NearableUnlockView unlockView;
    private NearablePinView pinView;
    private UnlockConditionManagerStrategyPinHandler strategyHandler;
    /**
     * The starting page index. It stays 0 (PAGE_RANGING) if setUnlockConditionStrategy is never
     * called.
     */
    private int page;

    public NearableDialogFragment() {

    }

    public static NearableDialogFragment newInstance() {
        return new NearableDialogFragment();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pages
        rangingView = new NearableRangingView(getContext());
        unlockView = new NearableUnlockView(getContext());
        pinView = new NearablePinView(getContext());

        // style
        final String languageCode = LocalizationManager.sharedInstance().getCurrentLanguageCode();
        rangingView.configureStyle(languageCode);
        unlockView.configureStyle(languageCode);
        pinView.configureStyle(languageCode);

        // content
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Removing any existing children first makes flipper indices 0, 1 and 2 map exactly to the
        // three page constants.
        viewFlipper.removeAllViews();
        viewFlipper.addView(rangingView, params);
        viewFlipper.addView(unlockView, params);
        viewFlipper.addView(pinView, params);

        // Without a handler, ranging is left unconfigured with an unlock condition.
        if (strategyHandler != null) {
            rangingView.configureWithUnlockCondition(strategyHandler.getUnlockCondition());
        }

        viewFlipper.setDisplayedChild(page);
        updateDialog();
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        // Cancel and dismiss both stop ranging and notify the strategy, so the handler is told
        // whichever way the dialog closes.
        NearablesManager.sharedInstance().stopRanging();
        notifyStrategy();
        super.onCancel(dialogInterface);
    }

    @Override
    public void dismiss() {
        NearablesManager.sharedInstance().stopRanging();
        notifyStrategy();
        super.dismiss();
    }

    /**
     * Only nearable handlers receive the notice. Other pin handlers are skipped, and so is null,
     * since instanceof is false for null.
     */
    private void notifyStrategy() {
        if (strategyHandler instanceof UnlockConditionManagerStrategyNearableHandler) {
            ((UnlockConditionManagerStrategyNearableHandler) strategyHandler).dialogWasDismissed();
        }
    }

    public void setUnlockConditionStrategy(final UnlockConditionManagerStrategyPinHandler strategyHandler, final int page) {
        this.strategyHandler = strategyHandler;
        this.page = page;
    }

    @Subscribe
    public void onEvent(final NearableRangingView.NearableNotFoundEvent event) {
        // The page check ignores a not-found event that arrives after the user has already left
        // the ranging page.
        if (viewFlipper.getDisplayedChild() == PAGE_RANGING) {
            showNext();
        }
    }

    @Subscribe
    public void onEvent(final NearableUnlockView.RetryNearableRangingEvent event) {
        // Ranging restarts only after flipping back, so it runs on the page being shown.
        if (viewFlipper.getDisplayedChild() == PAGE_OPTIONS) {
            showPrevious();
            rangingView.startRanging();
        }
    }

    @Subscribe
    public void onEvent(final NearableUnlockView.PinCodeNearableEvent event) {
        // The >= check accepts the request from both the options and PIN pages. The dialog is
        // dismissed before the modal is pushed. With no handler, the dialog simply closes.
        if (viewFlipper.getDisplayedChild() >= PAGE_OPTIONS) {
            dismiss();
            if (strategyHandler != null) {
                final PinLockFragment pinLockFragment = PinLockFragment.newInstance();
                pinLockFragment.configureWithUnLockCondition(strategyHandler);
                EventBus.getDefault().post(NavigationEvent.pushModalEvent(pinLockFragment));
            }
        }
    }

}
