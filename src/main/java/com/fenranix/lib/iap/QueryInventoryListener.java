/*
 * Handles the inventory query that SetupFinishedListener starts, matching the pending items in
 * ProvisionState against the result. On error it clears the manager's inventory, shows an alert,
 * fires afterFailedQueryPurchase and returns. On success it stores the inventory and, for each
 * pending item that inventory.b accepts, records the item in boughtItems and consumes
 * inventory.a(item) with the manager's shared consumeListener.
 */
package com.fenranix.lib.iap;

import android.util.Log;
import android.util.billing.o;
import android.util.billing.p;
import android.util.billing.q;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;

/**
 * After query in-app billing finished, record user bought items
 * and start provision them.
 */
class QueryInventoryListener implements o {
    
    final InAppBillingManager owner;
    
    /**
     * Constructor passing parent class for referring to global variables.
     * 
     * @param owner
     */
    QueryInventoryListener(InAppBillingManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void a(p result,
            q inventory) {
        
        if (result.d()) {
            Log.d("inAppBilling", "Error query bought product: " + result);
            owner.inventory = null;
            BaseMethod.getAlertDialog("錯誤", "查詢商品發生異常，請稍後再試").show();
            BaseMethod.fireNotification("afterFailedQueryPurchase", null);
            return;
        }
        else {
            owner.inventory = inventory;
            if (inventory != null) {
            	ApiClient.reportInAppItems();
                // The size and every item are read again from getPendingItems on each pass, so the
                // list must not change while the loop runs; an empty list consumes nothing.
                for (int i = 0; i < ProvisionState.getPendingItems().size(); i++) {
                    if (inventory.b(ProvisionState.getPendingItems().get(i))) {
                        owner.boughtItems.add(ProvisionState.getPendingItems().get(i));
                        BaseMethod.paymentLoading();
                        ApiClient.reportConsume(ProvisionState.getPendingItems().get(i));
                        owner.helper.a(inventory.a(ProvisionState.getPendingItems().get(i)), owner.consumeListener);
                    }
                }
            }
        }
        // Reached on success even when inventory is null, but never after the error branch, which
        // returns first.
        BaseMethod.fireNotification("afterQueryPurchase", null);
    }
    
}
