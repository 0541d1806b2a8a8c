package com.fenranix.lib.iap;

import android.util.Log;
import android.util.billing.n;
import android.util.billing.p;

import com.fenranix.lib.BaseMethod;

/**
 * After in app billing setup finished, start query whether
 * or not user bought items already.
 */
class SetupFinishedListener implements n {
    
    final InAppBillingManager owner;
    
    /**
     * Constructor passing parent class for refering to global variables.
     * 
     * @param owner
     */
    SetupFinishedListener(InAppBillingManager owner) {
        this.owner = owner;
    }
    
    /**
     * Fires a setup success or failure notification, then queries inventory in both cases. The
     * query result arrives in owner.queryListener.
     */
    @Override
    public void a(p result) {
        if (!result.c()) {
            Log.e("inAppBilling", "Problem setting up In-app Billing: " + result);
            BaseMethod.fireNotification("inAppBilling_startSetupFailed", null);
        } else {
            BaseMethod.fireNotification("inAppBilling_startSetupSuccess", null);
            // isSetupDone is static, so this marks setup done for every manager.
            owner.isSetupDone = true;
        }
        
        // Now, let's get an inventory of stuff we own.
        Log.d("inAppBilling", "Setup successful. Querying inventory.");
        owner.helper.a(owner.queryListener);
    }
    
}
