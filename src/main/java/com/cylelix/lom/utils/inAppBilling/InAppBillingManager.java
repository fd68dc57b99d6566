/*
 * Keeps the app's in-app billing state: one instance, created by initialize, wraps an IabHelper,
 * caches the latest purchases, owned SKUs and SKU price details, and turns billing callbacks into
 * InAppPurchaseEvent posts on the default EventBus. Purchases update Product and UnlockCondition
 * records in the default Realm. When a user-data server domain is configured, each purchase is
 * also stored as an IAPRequest and uploaded through Others.uploadIabRequests. initialize must run
 * before sharedInstance is used, and most billing calls return early until the helper's
 * asynchronous setup has finished.
 */
package com.cylelix.lom.utils.inAppBilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.IAPRequest;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.InAppPurchaseStateType;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.inAppBilling.helper.IabHelper;
import com.cylelix.lom.utils.inAppBilling.helper.IabResult;
import com.cylelix.lom.utils.inAppBilling.helper.Inventory;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.wsTom.services.api.Others;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class InAppBillingManager
{
    /**
     * Request code passed to launchPurchaseFlow so the purchase result can be matched among
     * activity results.
     */
    public static final int IN_APP_BILLING_BUY_CODE = 1001;

    /**
     * Key in an unlock condition's data map whose list holds the uids of the products that unlock
     * it.
     */
    private static final String PRODUCTS_IDS_KEY = "products";

    private final static String TAG = InAppBillingManager.class.getSimpleName();

    private static InAppBillingManager sharedInstance;
    private IabHelper iabHelper;
    /**
     * Set once in the constructor: true only when AppConfig has a non-empty user-data server
     * domain. It gates IAPRequest creation, uploads and the reset of upload flags.
     */
    private boolean shouldSaveTransactions;

    /**
     * SKU of the purchase in progress. buy sets it, failure paths and release clear it, and
     * purchase and consume callbacks report it in their events.
     */
    private String currentSKU;
    /**
     * Results of the latest successful inventory query; null until the first one completes.
     */
    private List<Purchase> purchases;
    private List<String> ownedSKUs;

    /**
     * Price details gathered across getSKUDetails calls, keyed by SKU. Entries are only added, and
     * savePurchase reads the amount and currency from here.
     */
    private Map<String, SkuDetails> skuDetails = new HashMap<>();

    /**
     * Returns null until initialize has run; each call to initialize replaces the instance.
     */
    public static InAppBillingManager sharedInstance()
    {
        return sharedInstance;
    }

    public static void initialize(Context context)
    {
        sharedInstance = new InAppBillingManager(context);
    }

    /**
     * Setup is asynchronous: setupListener runs later and loads the current purchases.
     */
    private InAppBillingManager(Context context) {
        shouldSaveTransactions = !TextUtils.isEmpty(AppConfig.sharedInstance().serverDomainUserData());

        String base64Key = AppConfig.sharedInstance().licensingPublicKey();
        iabHelper = new IabHelper(context.getApplicationContext(), base64Key);
        iabHelper.enableDebugLogging(false, TAG);
        iabHelper.startSetup(setupListener);

        // Clears upload flags left set on stored requests, so uploadData can pick those requests
        // up again.
        if (shouldSaveTransactions) resetPurchasesDataStatus();
    }

    public List<Purchase> getPurchases()
    {
        return purchases;
    }

    public List<String> getOwnedSKUs()
    {
        return ownedSKUs;
    }

    public IabHelper getIabHelper()
    {
        return iabHelper;
    }

    /**
     * Does nothing when in-app purchase is disabled in the configuration. Details for every stored
     * product's SKU are loaded first, because savePurchase needs their prices. Only then is the
     * inventory queried, and each outcome is posted as an InAppPurchaseEvent with a restore state.
     */
    public void restorePurchases()
    {
        if (!ConfigurationManager.sharedInstance().isInAppPurchaseEnabled()) return;

        final List<String> productsSKUS = Product.allProductsSKUS(RealmManager.sharedInstance().getDefaultRealm());

        sharedInstance().getSKUDetails(productsSKUS, new SkuDetailListener()
        {
            @Override
            public void onSuccess(Map<String, SkuDetails> skuDetailsMap)
            {
                executeRestore();
            }

            @Override
            public void onError(Exception exception)
            {
                LogUtils.e(TAG, "Error while restoring in-app purchases: " + exception.getMessage());
                EventBus.getDefault().post(new InAppPurchaseEvent(null, null, InAppPurchaseStateType.PURCHASES_RESTORED_FAILED));
            }
        });
    }

    private void executeRestore()
    {
        try
        {
            iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
            {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                {
                    if (result.isFailure())
                    {
                        LogUtils.e(TAG, "Error while restoring in-app purchases: " + result.getMessage());
                        EventBus.getDefault().post(new InAppPurchaseEvent(null, null, InAppPurchaseStateType.PURCHASES_RESTORED_FAILED));
                    }
                    else
                    {
                        // The caches are filled from this query before products are restored, so
                        // getPurchases and getOwnedSKUs match the restored inventory.
                        purchases = inventory.getAllPurchases();
                        ownedSKUs = inventory.getAllOwnedSkus();
                        restoreProducts(inventory.getAllOwnedSkus(), inventory.getAllPurchases());
                    }
                }
            });
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
            LogUtils.e(TAG, "Error while restoring in-app purchases: " + e.getMessage());
            EventBus.getDefault().post(new InAppPurchaseEvent(null, null, InAppPurchaseStateType.PURCHASES_RESTORED_FAILED));
        }
    }

    /**
     * Posts NO_PURCHASES_RESTORED when the inventory holds no purchases. Otherwise each matching
     * purchase unlocks its training's conditions and is saved as purchased, and the success event
     * is posted even if no purchase matched a stored product.
     */
    private void restoreProducts(List<String> skus, List<Purchase> purchases)
    {
        if (purchases == null || purchases.isEmpty())
        {
            EventBus.getDefault().post(new InAppPurchaseEvent(null, null, InAppPurchaseStateType.NO_PURCHASES_RESTORED));
            return;
        }

        Map<String, Product> products = Product.forSKUs(skus);

        for (Purchase purchase : purchases)
        {
            Product product = products.get(purchase.getSku());
            // Purchases whose SKU has no stored product, or whose product has no training, are
            // skipped.
            if (product != null && product.getTraining() != null)
            {
                // false marks this as a restore, so no UnlockedByPurchase event is tracked.
                updateLockConditionForProduct(product, false);
                savePurchase(product, purchase);
            }
        }
        LogUtils.d(TAG, "In-App purchases have been restored");
        EventBus.getDefault().post(new InAppPurchaseEvent(null, null, InAppPurchaseStateType.PURCHASES_RESTORED_SUCCESSFUL));
    }

    public void getSKUDetail(String sku, final SkuDetailListener listener)
    {
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        getSKUDetails(skus, listener);
    }

    /**
     * Queries the inventory with details for the given SKUs, which also refreshes the cached
     * purchases and owned SKUs. If setup has not finished, or another asynchronous billing
     * operation is running, the listener is not called.
     */
    public void getSKUDetails(List<String> skus, final SkuDetailListener listener)
    {
        if (isNotInitialized()) return;

        try
        {
            iabHelper.queryInventoryAsync(true, skus, null, new IabHelper.QueryInventoryFinishedListener()
            {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                {
                    if (result.isSuccess())
                    {
                        purchases = inventory.getAllPurchases();
                        ownedSKUs = inventory.getAllOwnedSkus();
                        // putAll keeps details from earlier queries, so a later query for other
                        // SKUs does not drop prices that are already loaded.
                        skuDetails.putAll(inventory.getAllSkuDetails());

                        listener.onSuccess(inventory.getAllSkuDetails());
                    }
                    else
                    {
                        listener.onError(new Exception(result.getMessage()));
                        LogUtils.e(TAG, "Error while restoring in-app purchases: " + result.getMessage());
                    }
                }
            });
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
            LogUtils.e(TAG, "Error while restoring in-app purchases: " + e.getMessage());
        }
    }

    /**
     * Refreshes the cached purchases and owned SKUs in the background. A failed query keeps the
     * previous values and posts no event.
     */
    public void updatePurchases()
    {
        try
        {
            iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
            {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                {
                    if (result.isFailure()) return;

                    purchases = inventory.getAllPurchases();
                    ownedSKUs = inventory.getAllOwnedSkus();
                }
            });
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
            LogUtils.e(TAG, "Error while querying for in-app purchases: " + e.getMessage());
        }
    }

    /**
     * Does nothing when setup has not finished or the details carry an empty SKU. The outcome
     * arrives in PurchaseFinishedListener. If another asynchronous operation is running, no
     * purchase starts, currentSKU is cleared and no event is posted.
     */
    public void buy(Activity activity, Product product, SkuDetails details, String developerPayload)
    {
        if (isNotInitialized()) return;

        if (TextUtils.isEmpty(details.getSku())) return;

        currentSKU = details.getSku();

        try
        {
            iabHelper.launchPurchaseFlow(activity, details.getSku(), IN_APP_BILLING_BUY_CODE, new PurchaseFinishedListener(product, details), developerPayload);
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
            LogUtils.e(TAG, "Error while purchasing the in-app purchase: " + e.getMessage());
            currentSKU = null;
        }
    }



    /**
     * Carries the product and its SKU details for one purchase flow so that tracking can report
     * them on success. On success it only tracks, posts the event and refreshes the cache; it does
     * not call registerPurchase or consume.
     */
    private class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener
    {
        SkuDetails skuDetails;
        Product product;

        public PurchaseFinishedListener(Product product, SkuDetails details)
        {
            skuDetails = details;
            this.product = product;
        }

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info)
        {
            // iabHelper is null after release, so a late callback only clears the pending SKU.
            if (iabHelper == null)
            {
                currentSKU = null;
                return;
            }
            if (result.isFailure())
            {
                LogUtils.e(TAG, "Error while purchasing product: " + result);
                // Billing response 7 is mapped to ITEM_ALREADY_OWNED; any other failure is
                // reported as PURCHASE_FAILED.
                EventBus.getDefault().post(new InAppPurchaseEvent(currentSKU, null, (result.getResponse() == 7) ? InAppPurchaseStateType.ITEM_ALREADY_OWNED : InAppPurchaseStateType.PURCHASE_FAILED));
                currentSKU = null;
                return;
            }

            EventsTrackingManager.sharedInstance().trackPurchase(product, info, skuDetails);
            EventBus.getDefault().post(new InAppPurchaseEvent(currentSKU, info, InAppPurchaseStateType.PURCHASE_SUCCESSFUL));
            // Reruns the inventory query so the new purchase appears in getPurchases and
            // getOwnedSKUs.
            updatePurchases();
        }
    }

    /**
     * Formats the details as title, slash, price in units and currency. For example, the title
     * "Pack" with 4990000 micros in EUR gives "Pack/4.99EUR".
     */
    public static String logPurchase(SkuDetails purchase)
    {
        return purchase.getTitle() + "/" + (float)purchase.getPriceAmountMicros() / 1000000f + (purchase.getPriceCurrencyCode());
    }

    /* CONSUME */

    public void testConsume()
    {
        for (Purchase p : purchases)
        {
            consume(p);
        }
    }

    /**
     * A null purchase only clears the pending SKU. Otherwise consumeListener receives the result.
     */
    public void consume(Purchase product)
    {
        if (product == null)
        {
            currentSKU = null;
            return;
        }

        try
        {
            iabHelper.consumeAsync(product, consumeListener);
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
            LogUtils.e(TAG, "Error while consuming the in-app purchase" + e.getMessage());
            currentSKU = null;
        }
    }

    /* RELEASE */

    public void release()
    {
        // After release, every billing callback sees a null iabHelper and returns early.
        if (iabHelper != null)
        {
            iabHelper.disposeWhenFinished();
        }

        iabHelper = null;
        currentSKU = null;
    }

    /* UTILS */

    public boolean isNotInitialized()
    {
        try
        {
            // checkSetupDone throws while setup is incomplete. Any exception counts as not
            // initialized, including the one from calling it on a null helper after release.
            iabHelper.checkSetupDone(null);
            return false;
        }
        catch (Exception e)
        {
            return true;
        }
    }

    /**
     * Does nothing unless transaction saving is on and some stored request is not already
     * uploading. The requests are flagged as uploading inside a Realm transaction before the call,
     * so overlapping calls skip them. On success they are deleted and uploadData runs again to
     * send any requests created in the meantime. On error their flags are reset so a later call
     * retries them.
     */
    public void uploadData()
    {
        if (!shouldSaveTransactions) return;

        final List<IAPRequest> requests = IAPRequest.nonUploadingRequests();

        // Returning here ends the chain of repeated calls started from onNext.
        if (requests.isEmpty()) return;

        final List<Map<String, Object>> dataToUpload = new ArrayList<>();

        RealmManager.sharedInstance().getDefaultRealm().executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                for (IAPRequest r : requests)
                {
                    // A request saved without a learner gets the current learner's uid at upload
                    // time.
                    if (TextUtils.isEmpty(r.getLearnerId()))
                    {
                        r.setLearnerId(Learner.currentLearner().getUid());
                    }
                    r.setUploading(true);
                    dataToUpload.add(r.serverUploadData());
                }
            }
        });

        Others.uploadIabRequests(dataToUpload)
                .compose(RealmRxHelper.consumeResponseToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>()
                {
                    @Override
                    public void execute(Realm realm, JSONObject data)
                    {
                        for (IAPRequest r : requests)
                        {
                            // The sent requests are deleted inside the Realm transaction that
                            // RealmRxHelper runs with the response.
                            r.delete();
                        }
                    }
                }))
                .subscribeWith(new SimpleDisposableObserver<JSONObject>()
                {
                    @Override
                    public void onNext(JSONObject response)
                    {
                        // try to upload remaining requests
                        uploadData();
                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        // Clears the flags in a new transaction so the next uploadData call
                        // includes these requests again.
                        RealmManager.sharedInstance().getDefaultRealm().executeTransaction(realm -> {
                            for (IAPRequest r : requests)
                            {
                                r.setUploading(false);
                            }
                        });
                        if (error != null) error.printStackTrace();
                    }
                });
    }

    /**
     * Records a purchase made by the user. It marks the product purchased, queuing an IAPRequest
     * when saving is on, unlocks matching conditions with an UnlockedByPurchase event, and then
     * checks the training's remaining conditions. The check runs last so it sees the conditions
     * after they were unlocked.
     */
    public void registerPurchase(Product product, Purchase purchase)
    {
        savePurchase(product, purchase);
        updateLockConditionForProduct(product, true);
        checkForAllProductsPurchased(product.getTraining());
    }

    /**
     * Opens a transaction on the default Realm and sets the product as purchased. Without
     * transaction saving it commits at once; otherwise it inserts an IAPRequest in the same
     * transaction, commits and starts an upload.
     */
    private void savePurchase(Product product, Purchase purchase )
    {
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        product.setPurchased(true);

        if (!shouldSaveTransactions)
        {
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
            return;
        }

        IAPRequest r = (IAPRequest) EntitiesFactory.insertNewEntity("IAPRequest");
        r.setLearnerId(Learner.currentLearner().getUid());
        // Purchase time is in milliseconds and is stored in seconds, so 1500000000000 becomes
        // 1500000000.
        r.setDate(purchase.getPurchaseTime() / 1000L);
        ArchivableList<String> skus = new ArchivableList<>();
        skus.add(product.getSku());
        r.setProducts(skus);
        r.setTrainingId(product.getTraining().getUid());
        r.setReference(purchase.getOrderId());
        // The price comes from the skuDetails cache, so this product's details must have been
        // loaded by getSKUDetails beforehand, as restorePurchases does before restoring.
        SkuDetails skuDetails = InAppBillingManager.sharedInstance().skuDetails.get(product.getSku());
        // Converts micros to units: 4990000 micros gives an amount of 4.99.
        r.setAmount((double)skuDetails.getPriceAmountMicros()/1000000d);
        r.setCurrencyCode(skuDetails.getPriceCurrencyCode());
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        uploadData();
    }

    /**
     * Looks at the conditions that purchaseNotTriggeredLockCondition returns for the product's
     * training and changes them all in one Realm transaction. Products without a training are
     * ignored.
     */
    private void updateLockConditionForProduct(Product product, boolean fromUserPurchase)
    {
        if (product.getTraining() == null) return;

        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        final List<UnlockCondition> conditions = UnlockCondition.purchaseNotTriggeredLockCondition(realm, product.getTraining());

        realm.beginTransaction();
        for (UnlockCondition condition : conditions)
        {
            //noinspection unchecked
            Map<String, List<String>> conditionData = (Map<String, List<String>>) condition.getData();
            List<String> productsIds = conditionData.get(PRODUCTS_IDS_KEY);

            // A condition is unlocked only if its product list holds this product's uid;
            // conditions listing only other products stay locked.
            if (productsIds.contains(product.getUid()))
            {
                condition.forceUnlock();

                // Only user purchases are tracked; restores pass false.
                if (fromUserPurchase)
                {
                    Map<String, String> extraInfo = CollectionUtils.orderedMapFromPairs("training", product.getTraining().getUid(),
                            "product", product.productTrackingID());

                    EventsTrackingManager.sharedInstance().trackEvent("UnlockedByPurchase", "UnlockCondition", extraInfo,false);
                }
            }
        }
        realm.commitTransaction();
    }

    /**
     * Clears the uploading flag of every stored request in one transaction.
     */
    private void resetPurchasesDataStatus()
    {
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        for (IAPRequest r : IAPRequest.allIAPRequests()) r.setUploading(false);
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
    }

    /**
     * Tracks that all purchases are done once purchaseNotTriggeredLockCondition returns an empty
     * list for the training.
     */
    private void checkForAllProductsPurchased(Training training)
    {
        List<UnlockCondition> purchaseConditions = UnlockCondition.purchaseNotTriggeredLockCondition(RealmManager.sharedInstance().getDefaultRealm(), training);
        if (!purchaseConditions.isEmpty()) return;

        EventsTrackingManager.sharedInstance().trackAllPurchasesDone(training);
    }

    /*
        LISTENERS
     */

    public interface SkuDetailListener
    {
        /**
         * Receives only the details returned by the query just made, not the whole cache.
         */
        void onSuccess(Map<String, SkuDetails> details);
        void onError(Exception exception);
    }

    /**
     * Runs when asynchronous setup ends. A released manager or a failed setup only clears the
     * pending SKU; a successful setup loads the purchase cache.
     */
    private IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {

        @Override
        public void onIabSetupFinished(IabResult result)
        {
            if (iabHelper == null)
            {
                currentSKU = null;
                return;
            }

            if (result.isFailure())
            {
                LogUtils.e(TAG, "Problem setting up In-app Billing: " + result);
                currentSKU = null;
                return;
            }

            updatePurchases();
        }
    };

    /**
     * On failure, posts CONSUME_FAILED and clears the pending SKU. On success, posts
     * CONSUME_SUCCESSFUL with the consumed purchase and refreshes the cache.
     */
    private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            if (iabHelper == null)
            {
                currentSKU = null;
                return;
            }

            if (result.isFailure())
            {
                LogUtils.e(TAG, "Error while consuming product: " + result);
                EventBus.getDefault().post(new InAppPurchaseEvent(currentSKU, null, InAppPurchaseStateType.CONSUME_FAILED));
                currentSKU = null;
                return;
            }

            EventBus.getDefault().post(new InAppPurchaseEvent(currentSKU, purchase, InAppPurchaseStateType.CONSUME_SUCCESSFUL));
            updatePurchases();
        }
    };


    /**
     * Payload posted on the default EventBus. sku and purchase are null for restore events, and
     * purchase is null for failed purchases and consumes.
     */
    public static class InAppPurchaseEvent
    {
        public String sku;
        public Purchase purchase;
        public InAppPurchaseStateType state;

        public InAppPurchaseEvent(String sku, Purchase purchase, InAppPurchaseStateType state)
        {
            this.sku = sku;
            this.purchase = purchase;
            this.state = state;
        }
    }
}
