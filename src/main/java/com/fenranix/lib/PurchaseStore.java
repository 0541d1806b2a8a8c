package com.fenranix.lib;

/**
 * PurchaseManager under the name ApiClient and PaymentVerifyCallback use.
 */
public class PurchaseStore extends PurchaseManager {
}
