/*
 * Immutable settings made only through the nested Builder: the builder collects an optional
 * purchase-event name and two flags that can only be switched on, and build copies them into final
 * fields read by the getters. A config built with no setter calls has a null event name and both
 * policy flags false.
 */
package com.quickgame.android.sdk;

public class SDKConfig {
    private final String moreAppsFlyerPurchaseEvent;
    private final boolean showServicesAndPrivacyPolicy;
    private final boolean showLoginServicesAndPrivacyPolicy;

    /**
     * Private, so every instance comes from Builder.build and copies the builder's values at that
     * moment.
     */
    private SDKConfig(Builder builder) {
        moreAppsFlyerPurchaseEvent = builder.moreAppsFlyerPurchaseEvent;
        showServicesAndPrivacyPolicy = builder.showServicesAndPrivacyPolicy;
        showLoginServicesAndPrivacyPolicy = builder.showLoginServicesAndPrivacyPolicy;
    }

    public String getMoreAppsFlyerPurchaseEvent() {
        return moreAppsFlyerPurchaseEvent;
    }

    public boolean showServicesAndPrivacyPolicy() {
        return showServicesAndPrivacyPolicy;
    }

    public boolean showLoginServicesAndPrivacyPolicy() {
        return showLoginServicesAndPrivacyPolicy;
    }

    public static class Builder {
        private String moreAppsFlyerPurchaseEvent;
        private boolean showServicesAndPrivacyPolicy;
        private boolean showLoginServicesAndPrivacyPolicy;

        public Builder setMoreAppsFlyerPurchaseEvent(String event) {
            moreAppsFlyerPurchaseEvent = event;
            return this;
        }

        /**
         * There is no way to turn the flag off again; once called it stays true for this builder.
         */
        public Builder showServicesAndPrivacyPolicy() {
            showServicesAndPrivacyPolicy = true;
            return this;
        }

        public Builder showLoginServicesAndPrivacyPolicy() {
            showLoginServicesAndPrivacyPolicy = true;
            return this;
        }

        /**
         * Each call makes a new config, so later builder calls do not change configs already
         * built.
         */
        public SDKConfig build() {
            return new SDKConfig(this);
        }
    }
}
