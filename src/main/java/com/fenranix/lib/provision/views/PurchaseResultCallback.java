/*
 * Handles the purchase-verification reply. It ends the payment loading state and reports status
 * and message to ApiClient, then chooses an outcome. An error of "true" gives a generic alert. A
 * status other than "0" shows the server message and fires afterFailedPurchase. Status "0" fires
 * afterPurchase, reports the consume, and passes the stored purchase to the billing helper
 * together with a PurchaseResultListener.
 */
package com.fenranix.lib.provision.views;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 購買驗證結果API Callback 
 */
class PurchaseResultCallback extends ApiCallBack {
	final ProvisionPanel panel;	

	PurchaseResultCallback(ProvisionPanel provisionPanel) {
		this.panel = provisionPanel;
	}

	public void run() {
		BaseMethod.paymentLoadEnd();				
		String jsonStr = (String) this.getInfo().get("info");		
		
		try {
			JSONObject json = new JSONObject(jsonStr);
			String status = json.optString("status");		
			String message = json.optString("message");
			// The report text takes the form "status:0; message:ok".
			ApiClient.reportVerifyResult(panel.productId, "status:"+status+"; message:"+message);
		
			if (json.optString("error") != null && json.optString("error").equals("true")) {
				BaseMethod.getAlertDialog("錯誤", "無法正常運作，請稍後再試").show();
			} else {
				if (json.optString("status") != null && !json.optString("status").equals("0")) {
					BaseMethod.getAlertDialog("錯誤", message).show();
					BaseMethod.fireNotification("afterFailedPurchase",null);
				} else {
					BaseMethod.fireNotification("afterPurchase",null);
										
					ApiClient.reportConsume(panel.productId);
											
					BaseMethod.getInAppBilling().getHelper().a(BaseMethod.getInAppBilling().getPurchase(), new PurchaseResultListener(this));
					
				}	
			}	
		} catch (JSONException e) {			

		}
	}

}
