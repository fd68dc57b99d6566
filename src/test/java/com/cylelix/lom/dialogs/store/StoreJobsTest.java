package com.cylelix.lom.dialogs.store;

import static org.junit.Assert.assertTrue;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.sequences.SequenceJobs;
import com.cylelix.lom.utils.inAppBilling.helper.IabHelper;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;

/**
 * The store jobs: the onboarding training's "Masterclass" coaching is locked until its product is
 * bought; a tap on its sequence opens the store with the product's price.
 */
public class StoreJobsTest extends SequenceJobs {

    private static final String LOCKED_SEQUENCE = "Closing like a pro";
    private static final String SKU = "com.cylelix.lom.masterclass";

    @Test
    public void boughtProductUnlocksTheCoaching() throws JSONException {
        // The purchase names SKU, the product the store lists in openStore, so the account already
        // owns the masterclass.
        openStore(Collections.singletonList(new Purchase(IabHelper.ITEM_TYPE_INAPP,
                "{\"orderId\": \"GPA.0001\", \"productId\": \"" + SKU + "\", \"purchaseTime\": 1765700000000, \"purchaseToken\": \"token-1\"}", "")));

        // The price label is the product's buy entry. The lock is lifted only once the store's
        // answer comes back, so the test waits for it.
        tap("EUR 4.99");

        idleUntil(() -> !coaching().isLocked(), "the coaching to unlock");
    }

    @Test
    public void unpaidProductLeavesTheCoachingLocked() throws JSONException {
        // An account with no purchases, so the buy attempt finds nothing paid.
        openStore(Collections.<Purchase>emptyList());

        tap("EUR 4.99");

        // Back to the products once the store has answered.
        idleUntil(() -> !visibleTexts().contains(localized("globals.loading")) && visibleTexts().contains("EUR 4.99"), "the products again");
        // This is checked only after the store has answered, so an unlock that comes late would
        // still fail the test.
        assertTrue(coaching().isLocked());
    }

    /**
     * Logs alice in, downloads the onboarding training, and taps the locked sequence; the store
     * lists the masterclass at EUR 4.99 and the account holds the given purchases.
     */
    private void openStore(List<Purchase> purchases) throws JSONException {
        launch();
        logInAndOpenTraining("alice", "alice-pass", "training-onboarding");
        // The account is set before the locked sequence is tapped, so the store sees this product
        // list and these purchases when it opens.
        IabHelper.setTestAccount(Collections.singletonList(new SkuDetails(IabHelper.ITEM_TYPE_INAPP,
                "{\"productId\": \"" + SKU + "\", \"type\": \"inapp\", \"title\": \"Masterclass\", \"price\": \"EUR 4.99\", \"price_amount_micros\": 4990000, \"price_currency_code\": \"EUR\"}")),
                purchases);
        idleUntilShown(LOCKED_SEQUENCE);
        tap(LOCKED_SEQUENCE);
        idleUntilShown("EUR 4.99");
    }

    private Coaching coaching() {
        // The coaching is looked up by its UID on each call, so each check reads its lock state at
        // that moment.
        return EntitiesFactory.entityForUID("Coaching", "coaching-masterclass");
    }
}
