/*
 * Shows the products that unlock a content as a list inside a dialog container, and runs at most
 * one purchase at a time. setUnlockConditionStrategy must be called before the view is created, or
 * the dialog closes itself at once. A tap posts StoreDialogShowDetailEvent: it pushes a loading
 * screen and starts the purchase through InAppBillingManager. The billing result comes back as
 * InAppPurchaseEvent: success reports to the handler and dismisses, and failure pops back to the
 * list. purchasingProduct marks a running purchase, and purchased decides whether dismissal
 * reports that nothing was bought.
 */
package com.cylelix.lom.dialogs.store;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.types.InAppPurchaseStateType;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.purchase.UnlockConditionManagerStrategyPurchaseHandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The store offering the products that unlock a content. Tapping a product starts its purchase;
 * the purchase handler learns whether the dialog ended with a purchase.
 */
public class StoreDialogFragment extends AbstractDialogContainerFragment {

    /**
     * Set only by setUnlockConditionStrategy; it is null after a recreation, which onViewCreated
     * checks.
     */
    private UnlockConditionManagerStrategyPurchaseHandler purchaseHandler;
    /**
     * Keyed by SKU in the order of the given list, which is the order the list view gets. When two
     * products share a SKU, the later one is kept at the first one's position.
     */
    private final Map<String, Product> products = new LinkedHashMap<>();
    /**
     * Non-null while a purchase started here is running. It blocks further taps and tells
     * onEvent(InAppPurchaseEvent) whether a billing result belongs to this dialog.
     */
    private Product purchasingProduct;
    /**
     * Set only on success, so onDismiss reports either a success or a non-purchase to the handler,
     * never both.
     */
    private boolean purchased = false;

    public static StoreDialogFragment newInstance() {
        return new StoreDialogFragment();
    }

    /**
     * Replaces any products from an earlier call.
     */
    public void setUnlockConditionStrategy(UnlockConditionManagerStrategyPurchaseHandler purchaseHandler, List<Product> products) {
        this.purchaseHandler = purchaseHandler;
        this.products.clear();
        for (Product product : products) {
            this.products.put(product.getSku(), product);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The handler is not kept across a recreation, so a recreated store has nothing to sell.
        if (purchaseHandler == null) {
            // Dismissing here reaches onDismiss with a null handler, so nothing is reported.
            dismiss();
            return;
        }

        StoreDialogListView listView = new StoreDialogListView(getContext());
        listView.configureWithProducts(products);
        ListScreen listScreen = new ListScreen(getContext());
        listScreen.addView(listView);
        // The list is wrapped in ListScreen because the container takes only DialogView screens.
        addNewScreen(listScreen);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached by any dismissal without a success, such as the learner closing the store.
        if (!purchased && purchaseHandler != null) {
            purchaseHandler.storeDialogDidNotPurchase();
        }
    }

    /**
     * A product without price details can not be bought.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StoreDialogShowDetailEvent event) {
        // Taps during a running purchase are dropped.
        if (event.product == null || event.skuDetails == null || purchasingProduct != null) {
            return;
        }
        // Set before buy so that a billing result arriving afterwards is recognized as this
        // dialog's.
        purchasingProduct = event.product;

        TestLoadingDialogView loadingDialogView = new TestLoadingDialogView(getContext());
        loadingDialogView.setIconResLottie(R.raw.animation_training_wait);
        loadingDialogView.setTitle("globals.loading");
        loadingDialogView.setPositive("globals.cancel");
        // Cancel clears the running product, so a later billing result for it is ignored. It then
        // pops the loading screen to show the list again.
        loadingDialogView.setPositiveAction(v -> {
            purchasingProduct = null;
            removeLastScreen();
        });
        loadingDialogView.configure();
        addNewScreenAndGo(loadingDialogView);

        InAppBillingManager.sharedInstance().buy(getActivity(), event.product, event.skuDetails, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InAppBillingManager.InAppPurchaseEvent event) {
        // Results for purchases not started here, or already cancelled, are ignored.
        if (purchasingProduct == null) {
            return;
        }
        // An item already owned counts as a success, so the content still unlocks.
        if (event.state == InAppPurchaseStateType.PURCHASE_SUCCESSFUL || event.state == InAppPurchaseStateType.ITEM_ALREADY_OWNED) {
            purchased = true;
            // purchased is set before dismiss so that onDismiss does not also report a
            // non-purchase.
            purchaseHandler.storeDialogDidSucceedPurchase(purchasingProduct, event.purchase);
            dismiss();
        } else if (event.state == InAppPurchaseStateType.PURCHASE_FAILED) {
            // Back to the products, so another one can be chosen.
            purchasingProduct = null;
            // Any other state leaves the loading screen up until the learner cancels.
            removeLastScreen();
        }
    }

    /**
     * The products list as a screen of the container, which takes only dialog views; the list has
     * no icon.
     */
    private static class ListScreen extends FrameLayout implements DialogView {

        ListScreen(Context context) {
            super(context);
        }

        @Override
        public int getIconLottieResourceID() {
            return -1;
        }

        @Override
        public int getIconVectorResourceID() {
            return -1;
        }

        @Override
        public String getIconStaticPath() {
            return null;
        }

        @Override
        public Drawable getIconDrawable() {
            return null;
        }

        @Override
        public boolean isLottie() {
            return false;
        }

        @Override
        public void notifyIsShown() {
        }
    }

    /**
     * Posted when a product of the list is tapped.
     */
    public static class StoreDialogShowDetailEvent {
        /**
         * Either field being null makes the store ignore the tap.
         */
        public final Product product;
        public final SkuDetails skuDetails;

        public StoreDialogShowDetailEvent(Product product, SkuDetails skuDetails) {
            this.product = product;
            this.skuDetails = skuDetails;
        }
    }
}
