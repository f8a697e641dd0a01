// Stand-in for the Google Play Billing Library 1.x BillingFlowParams: what one purchase flow buys.
package com.android.billingclient.api;

/**
 * Holds one purchase flow's SKU and type, set through its builder.
 */
public class BillingFlowParams {
    private String mSku;
    private String mType;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mParams.mType = type;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
