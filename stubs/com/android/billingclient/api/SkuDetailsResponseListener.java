/*
 * Stand-in for the Play Billing Library 1.x (com.android.billingclient:billing), whose 1.x API no
 * registry serves. Only the members the app calls; see BillingClient for what it does.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
