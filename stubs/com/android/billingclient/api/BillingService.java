// Stand-in for the store's billing service behind the Play Billing Library 1.x BillingClient.
// There is no store here: this service answers every purchase flow unpaid (USER_CANCELED, no
// purchase) and owns nothing to consume. Only a test can put another service in its place, by
// naming a subclass in META-INF/services/com.android.billingclient.api.BillingService on the
// test class path.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.ServiceLoader;

public class BillingService {

    /**
     * The first service registered on the class path, else this unpaid one.
     */
    static BillingService connect() {
        for (BillingService service
                : ServiceLoader.load(BillingService.class, BillingService.class.getClassLoader())) {
            return service;
        }
        return new BillingService();
    }

    /**
     * Runs one purchase flow and hands its outcome to the listener.
     */
    public void launchBillingFlow(BillingFlowParams params, PurchasesUpdatedListener listener) {
        listener.onPurchasesUpdated(BillingClient.BillingResponse.USER_CANCELED, null);
    }

    /**
     * Consumes a purchase by its token and returns the response code.
     */
    public int consume(@Nullable String purchaseToken) {
        return BillingClient.BillingResponse.ITEM_NOT_OWNED;
    }
}
