/*
 * Declares purchase launching from an Activity with Play Billing flow parameters, with results
 * reported through BillingRepositoryImpl.BillingListener, and a call to release held billing
 * resources.
 */
package com.beldaza.mvvm.model.repositories.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingFlowParams;
import com.beldaza.mvvm.model.repositories.implementations.BillingRepositoryImpl;

public interface IBillingRepository {
    void purchaseItem(@NonNull BillingRepositoryImpl.BillingListener billingListener, @NonNull BillingFlowParams billingFlowParams,
                      @NonNull Activity activity);

    void releaseResources();
}
