/*
 * Receives the result of a purchase started by InAppBillingManager.launchPurchaseFlow and keeps
 * the ids given there. A failed result is reported, clears the stored purchase and fires a cancel
 * or a failure notification. A successful one is reported, stored on the manager, and consumed at
 * once with a ProvisionConsumeListener that reads this listener's fields. Nothing happens if the
 * manager's helper is null.
 */
package com.fenranix.lib.iap;

import android.util.Log;
import android.util.billing.m;
import android.util.billing.p;
import android.util.billing.r;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;

/**
 * After purchase a item, start consume it.
 */
class PurchaseListener implements m {
    
    final InAppBillingManager owner;
    final String productId;
    final String failureNotice;
    final String serverId;
    final String roleId;
    final String userId;
    
    /**
     * Constructor passing parent class for referring to global variables.
     * 
     * @param owner
     */
    PurchaseListener(InAppBillingManager owner, String productId, final String signature, final String sid,
    final String rid, final String aid) {
        this.owner = owner;
        this.productId = productId;
        // The signature argument is kept only to be sent as the payload of the
        // inAppBilling_purchaseFailed notification.
        this.failureNotice = signature;
        this.serverId = sid;
        this.roleId = rid;
        this.userId = aid;
    }
    
    @Override
    public void a(p result, r purchase) {
        // if we were disposed of in the meantime, quit.
        if (owner.helper == null)
            return;
        
        if (result.d()) {
            ApiClient.reportPayment(productId, "failure:" + result.b());
            Log.d("inAppBilling", "Error purchasing: " + result);
            owner.purchase = null;
            Log.e("GameSDK", "============error code: " + result.a());
            // Codes -1005 and 1 fire only afterCancelPurchase; every other failure code fires both
            // afterFailedPurchase and inAppBilling_purchaseFailed.
            if (result.a() == -1005 || result.a() == 1) {
                BaseMethod.fireNotification("afterCancelPurchase", null);
            } else {
                BaseMethod.fireNotification("afterFailedPurchase", null);
                BaseMethod.fireNotification("inAppBilling_purchaseFailed",
                        failureNotice);
            }
            return;
        }
        
        // Purchase successful. Provisioning bought items.
        else {
            ApiClient.reportPayment(productId, "success");
            owner.purchase = purchase;
            BaseMethod.paymentLoading();
            ApiClient.reportConsume(productId);
            // The purchase is read back through the manager that BaseMethod returns, so that
            // manager must be owner for the purchase stored above to be the one consumed.
            BaseMethod.getInAppBilling().getHelper().a(
                    BaseMethod.getInAppBilling().getPurchase(),
                    new ProvisionConsumeListener(this));
        }
    }
    
}
