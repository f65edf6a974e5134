/*
 * Stand-in for the Play Billing Library 1.x (com.android.billingclient:billing), whose 1.x API no
 * registry serves. Only the members the app calls; see BillingClient for what it does.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain stand-in for the store: setup answers OK (or what a test sets in setupResponse),
 * querySkuDetailsAsync answers the asked ids found in catalogue.tsv (id, price, description), and
 * launchBillingFlow records the asked flow and answers unpaid: USER_CANCELED, no purchase.
 */
public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    /** What startConnection answers; only a test sets another value. */
    public static int setupResponse = BillingResponse.OK;

    private final PurchasesUpdatedListener listener;
    private BillingFlowParams launchedFlow;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(setupResponse);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("catalogue.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split("\t");
                if (params.getSkusList().contains(fields[0]))
                    found.add(new SkuDetails(fields[0], fields[1], fields[2]));
            }
        } catch (IOException e) {
            responseListener.onSkuDetailsResponse(BillingResponse.BILLING_UNAVAILABLE, null);
            return;
        }
        responseListener.onSkuDetailsResponse(BillingResponse.OK, found);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        launchedFlow = params;
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.USER_CANCELED;
    }

    /** The flow last asked of launchBillingFlow, for tests. */
    public BillingFlowParams getLaunchedFlow() {
        return launchedFlow;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
