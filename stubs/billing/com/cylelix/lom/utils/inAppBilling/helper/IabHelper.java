// Stand-in for the in-app billing helper (Play billing v3). There is no Play Store here: the account owns nothing
// and nothing can be bought; only a test's own call to setTestAccount puts listings and purchases in it.
package com.cylelix.lom.utils.inAppBilling.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** The store's listings and the account's purchases, as a test set them. */
    private static final List<SkuDetails> listings = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    private String asyncOperation;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the listings the store shows and the purchases the account holds (replacing earlier ones). */
    public static void setTestAccount(List<SkuDetails> skuDetails, List<Purchase> purchases) {
        synchronized (owned) {
            listings.clear();
            listings.addAll(skuDetails);
            owned.clear();
            owned.addAll(purchases);
        }
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        setupDone = true;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void checkSetupDone(String operation) {
        if (!setupDone || disposed) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        startAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        synchronized (owned) {
            for (Purchase purchase : owned) inventory.addPurchase(purchase);
            if (querySkuDetails) {
                for (SkuDetails details : listings) {
                    if (inventory.getAllOwnedSkus().contains(details.getSku()) || (moreItemSkus != null && moreItemSkus.contains(details.getSku()))) {
                        inventory.addSkuDetails(details);
                    }
                }
            }
        }
        finishAsync(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Completes at once: with the test account's purchase of that SKU when a test put one there, else as a failure
     * (billing unavailable), since nothing can be paid here.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        startAsync("launchPurchaseFlow");
        final Purchase purchase = ownedPurchase(sku);
        finishAsync(new Runnable() {
            @Override
            public void run() {
                IabResult result = purchase != null ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                        : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable: no store to pay " + sku);
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /** Purchases complete without an activity here, so no activity result belongs to billing. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        startAsync("consume");
        final boolean consumed;
        synchronized (owned) {
            consumed = owned.remove(purchase);
        }
        finishAsync(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, consumed ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku()));
            }
        });
    }

    public void disposeWhenFinished() {
        disposed = true;
    }

    private Purchase ownedPurchase(String sku) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getSku().equals(sku)) return purchase;
            }
        }
        return null;
    }

    private synchronized void startAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation ("
                    + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    /** Answers on the main thread, as the helper does; the next operation may start once the answer is out. */
    private void finishAsync(final Runnable answer) {
        deliver(new Runnable() {
            @Override
            public void run() {
                synchronized (IabHelper.this) {
                    asyncOperation = null;
                }
                answer.run();
            }
        });
    }

    private void deliver(final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) answer.run();
            }
        });
    }
}
