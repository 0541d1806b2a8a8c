package com.fenranix.lib.iap;

import android.util.Log;
import android.util.billing.k;
import android.util.billing.p;
import android.util.billing.r;

import com.fenranix.lib.provision.ApiClient;

/**
 * Provision bought items via ApiClient.
 */
class ConsumeListener implements k {
        
    final InAppBillingManager owner;
    
    /**
     * Constructor passing parent class for referring to global variables.
     * 
     * @param owner
     */
    ConsumeListener(InAppBillingManager owner) {
        this.owner = owner;
    }
    
    /**
     * Handles consumes started by the inventory query, where no server, role or user id is known,
     * so verifyPurchase gets nulls for them, unlike ProvisionConsumeListener.
     */
    @Override
    public void a(r purchase, p result) {
        Log.d("inAppBilling", "Consumption finished. Purchase: " + purchase + ", result: "
                + result);
        
        // if we were disposed of in the meantime, quit.
        if (owner.helper == null)
            return;
        
        if (result.c()) {
            // successfully consumed, so report it and request verification
            ApiClient.reportConsumeResult(purchase.b(), "success");
            ApiClient.reportVerify(purchase.b());
            ApiClient.verifyPurchase(null, null, null, purchase.d(), purchase.e(), null);
            Log.d("inAppBilling", "Consumption successful. Provisioning.");
        }
        else {
            // The reason is appended to the report, as "failure:" followed by result.b().
            ApiClient.reportConsumeResult(purchase.b(), "failure:" + result.b());
            owner.reportError("Error while consuming: " + result);
        }
        Log.d("inAppBilling", "End consumption flow.");
    }
    
}
