/*
 * Handles the consume result for an item bought through PurchaseListener, reading the product,
 * server, role and user ids that listener captured. On success it reports the consume success and
 * the verification, then calls verifyPurchase with those ids plus purchase.d() and purchase.e().
 * On failure it reports the failure with result.b() and shows an error through the owning manager.
 */
package com.fenranix.lib.iap;

import android.util.Log;
import android.util.billing.k;
import android.util.billing.p;
import android.util.billing.r;

import com.fenranix.lib.provision.ApiClient;

class ProvisionConsumeListener implements k {
    
    final PurchaseListener purchaseListener;
    
    ProvisionConsumeListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }
    
    @Override
    public void a(r purchase, p result) {
        // If consume succeed then notify server to provision that item,
        // otherwise alert failure info.
        if (result.c()) {
            ApiClient.reportConsumeResult(purchaseListener.productId, "success");
            ApiClient.reportVerify(purchaseListener.productId);
            ApiClient.verifyPurchase(purchaseListener.serverId, purchaseListener.roleId, purchaseListener.userId,
            purchase.d(), purchase.e(), purchaseListener.productId);
            Log.d("inAppBilling", "Consumption successful. Provisioning.");
        } else {
            ApiClient.reportConsumeResult(purchaseListener.productId, "failure:" + result.b());
            purchaseListener.owner.reportError("Error while consuming: " + result);
        }
    }
}
