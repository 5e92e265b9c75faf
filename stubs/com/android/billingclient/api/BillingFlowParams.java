// Stand-in for the Play Billing library's BillingFlowParams: the product to buy and the obfuscated
// account id the purchase carries back.
package com.android.billingclient.api;

public class BillingFlowParams {
    private final ProductDetails productDetails;
    private final String obfuscatedAccountId;

    private BillingFlowParams(ProductDetails productDetails, String obfuscatedAccountId) {
        this.productDetails = productDetails;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    ProductDetails getProductDetails() {
        return productDetails;
    }

    String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public static final class Builder {
        private ProductDetails productDetails;
        private String obfuscatedAccountId;

        public Builder setProductDetails(ProductDetails productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * Builds even with no product, which the library rejects; it takes one ProductDetails
         * rather than a list of params.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(productDetails, obfuscatedAccountId);
        }
    }
}
