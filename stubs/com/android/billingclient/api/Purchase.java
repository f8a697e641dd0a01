// Stand-in for the Google Play Billing Library 1.x Purchase: one bought item, known by its token.
package com.android.billingclient.api;

public class Purchase {
    private final String mPurchaseToken;

    public Purchase(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
