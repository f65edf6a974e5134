/*
 * Stand-in for the Play Billing Library 1.x (com.android.billingclient:billing), whose 1.x API no
 * registry serves. Only the members the app calls; see BillingClient for what it does.
 */
package com.android.billingclient.api;

/** A completed purchase; the stand-in never makes one. */
public class Purchase {
}
