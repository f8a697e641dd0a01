/*
 * Runs one in-app purchase at a time through the Play Billing client and reports the outcome to a
 * BillingListener. purchaseItem builds the client lazily, connects, and launches the billing flow;
 * the purchase listener then consumes each returned purchase and maps response codes to success,
 * cancel or error. mIsPurchasingNow guards both a second purchase and releaseResources, which ends
 * the connection only when no purchase is running.
 */
package com.beldaza.mvvm.model.repositories.implementations;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.beldaza.mvvm.model.repositories.interfaces.IBillingRepository;

import javax.inject.Inject;

public class BillingRepositoryImpl implements IBillingRepository {
    private final Context mContext;
    private BillingClient mBillingClient;
    /**
     * Set at the start of purchaseItem and cleared on every failure path, and once consumption of
     * the returned purchases has been started.
     */
    private boolean mIsPurchasingNow;

    @Inject
    public BillingRepositoryImpl(Context context) {
        mContext = context;
    }

    @Override
    public void purchaseItem(@NonNull BillingListener billingListener,
                             @NonNull BillingFlowParams billingFlowParams,
                             @NonNull Activity billingFlowActivity) {
        // A call while another purchase is running gets paymentError at once and does not touch
        // the running one.
        if (!mIsPurchasingNow) {
            mIsPurchasingNow = true;
            if (mBillingClient == null) {
                mBillingClient = BillingClient.newBuilder(mContext)
                        .setListener((responseCode, purchases) -> {
                            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                                for (int i = 0, size = purchases.size(); i < size; i++) {
                                    // Each purchase is consumed separately and reports its own
                                    // result, so two purchases in one update give two listener
                                    // calls; OK passes the consumed token to paymentSuccess.
                                    mBillingClient.consumeAsync(purchases.get(i).getPurchaseToken(), (responseCode1, purchaseToken) -> {
                                        switch (responseCode1) {
                                            case BillingClient.BillingResponse.OK:
                                                billingListener.paymentSuccess(purchaseToken);
                                                break;
                                            case BillingClient.BillingResponse.USER_CANCELED:
                                                billingListener.paymentCancelled();
                                                break;
                                            default:
                                                billingListener.paymentError();
                                        }
                                    });
                                }
                                // Cleared as soon as the consume calls are issued, before their
                                // results arrive, so a new purchase or a release can start while
                                // consumption is still pending.
                                mIsPurchasingNow = false;

                            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                                mIsPurchasingNow = false;
                                billingListener.paymentCancelled();
                            } else {
                                mIsPurchasingNow = false;
                                billingListener.paymentError();
                            }
                        })
                        .build();
            }

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int billingResponseCode) {
                    if (billingResponseCode == BillingClient.BillingResponse.OK) {
                        mBillingClient.launchBillingFlow(billingFlowActivity, billingFlowParams);
                    } else {
                        mIsPurchasingNow = false;
                        billingListener.paymentError();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    mIsPurchasingNow = false;
                    billingListener.paymentError();
                }
            });
        } else {
            billingListener.paymentError();
        }
    }

    @Override
    public void releaseResources() {
        if (!mIsPurchasingNow) {
            releaseBillingClient();
        }
    }

    private void releaseBillingClient() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    public interface BillingListener {
        void paymentSuccess(@Nullable String paymentToken);

        void paymentCancelled();

        void paymentError();
    }
}
