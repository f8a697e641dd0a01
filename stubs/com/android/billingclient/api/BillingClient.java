// Stand-in for the Google Play Billing Library 1.x BillingClient (com.android.billingclient:billing).
// It talks to BillingService, the stand-in for the store's billing service, which answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Results reach the listeners on the main thread, after the call that asked for them returns.
 */
public class BillingClient {

    /**
     * Response codes handed to the listeners.
     */
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BillingService mService;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(@NonNull Context context) {
        return new Builder();
    }

    public void startConnection(@NonNull BillingClientStateListener listener) {
        mService = BillingService.connect();
        mMainHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingService service = mService;
        mMainHandler.post(() -> service.launchBillingFlow(params, mListener));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        BillingService service = mService;
        mMainHandler.post(() -> listener.onConsumeResponse(service.consume(purchaseToken), purchaseToken));
    }

    public void endConnection() {
        mService = null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
