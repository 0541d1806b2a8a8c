/*
 * Wraps the billing helper and holds the state that its listener classes share through their owner
 * reference. The constructor creates the helper and registers a SetupFinishedListener, whose
 * callback starts an inventory query with queryListener. QueryInventoryListener then fills
 * inventory and boughtItems and consumes pending items through consumeListener, while
 * PurchaseListener stores the latest purchase in purchase. context is cast to Activity when a
 * purchase is launched and is used to build alert dialogs, so it must be an Activity.
 */
package com.fenranix.lib.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.util.billing.k;
import android.util.billing.o;
import android.util.billing.q;
import android.util.billing.r;

import java.util.ArrayList;

/**
 * In-app billing helper wrapper.
 * 
 */
public class InAppBillingManager {
	
	private final String TAG = "inAppBilling";
	android.util.billing.d helper;
	q inventory;
	r purchase;
    ArrayList<String> boughtItems = new ArrayList<String>();
	private Context context;
	/**
	 * Static, so it is shared by every instance; SetupFinishedListener sets it only when setup
	 * succeeds, and nothing shown sets it back to false.
	 */
	public static Boolean isSetupDone = false;
	
	public o queryListener = new QueryInventoryListener(this);
	k consumeListener = new ConsumeListener(this);

	public InAppBillingManager(Context context, String pubKey) {
		this.context = context;
		if (helper == null) {
			helper = new android.util.billing.d(context, pubKey);
			helper.a(true);
			
			// Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            helper.a(new SetupFinishedListener(this));
		}
	}
	
	public ArrayList<String> getBoughtItems() {
		return boughtItems; 
	}

	void reportError(final String msg) {
		Log.e(TAG, "**** TrivialDrive Error: " + msg);
		showAlert("Error: " + msg);
	}
	
    public void launchPurchaseFlow(String itemId, final String signature, final String sid, final String rid,
    final String aid) {
        PurchaseListener purchaseListener = new PurchaseListener(this, itemId, signature, sid, rid, aid);
        // The request code 10001 is the value GameProxy.onActivityResult checks when the purchase
        // activity returns.
        helper.a((Activity)context, itemId, 10001, purchaseListener, signature);
    }    
    
    public r getPurchase() {
    	return purchase;
    }
    
    void showAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
    
    public android.util.billing.d getHelper() {
    	return helper;
    }
}
