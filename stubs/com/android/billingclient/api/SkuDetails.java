/*
 * Stand-in for the Play Billing Library 1.x (com.android.billingclient:billing), whose 1.x API no
 * registry serves. Only the members the app calls; see BillingClient for what it does.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String description;

    SkuDetails(String sku, String price, String description) {
        this.sku = sku;
        this.price = price;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
