package com.beldaza.utils.exeptions;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ErrorStatus {

    /**
     * Source retention makes this a lint-time check only. ErrorHandlingUtils never produces the
     * payment codes; they are raised elsewhere.
     */
    @IntDef({
            UNKNOWN,
            NO_NETWORK,
            SERVER_ERROR,
            PAYMENT_CANCELLED,
            PAYMENT_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorStatusCode {
    }

    /**
     * Unknown or unhandled error
     */
    int UNKNOWN = 1;

    /**
     * Presumably there is no network connection
     */
    int NO_NETWORK = 2;

    /**
     * Server is unavailable or returned an error
     */
    int SERVER_ERROR = 3;

    /**
     * Payment was cancelled by user
     */
    int PAYMENT_CANCELLED = 10;

    /**
     * Payment was cancelled due to an error
     */
    int PAYMENT_ERROR = 11;
}
