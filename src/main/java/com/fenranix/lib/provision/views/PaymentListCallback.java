/*
 * Handles the payment-method list reply. It refreshes the panel, adds one payment entry for each
 * element of the paymentlist array, then ends loading.
 */
package com.fenranix.lib.provision.views;

import com.fenranix.lib.ApiCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得購買方式清單 API Callback 
 */
class PaymentListCallback extends ApiCallBack {
	final ProvisionPanel panel;

	PaymentListCallback(ProvisionPanel provisionPanel) {
		this.panel = provisionPanel;
	}

	public void run() {
		panel.refreshPanel();
		JSONObject json;
		String jsonStr = (String) this.getInfo().get("info");
		try {
			json = new JSONObject(jsonStr);
			JSONArray paymentlist = json.getJSONArray("paymentlist");
			String name;
			String link;					
			for (int x = 0; x < paymentlist.length(); x++) {
				JSONObject p = paymentlist.getJSONObject(x);
				name = p.optString("name");
				link = p.optString("link");
				
				panel.addPayment(name, link);					
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply or a missing array sets paymentListFailed, which
			// PurchaseClickListener reads to choose its error text. Entries added before the
			// failure stay in place.
			panel.paymentListFailed=true;
		}		
		// Runs after success and failure alike.
		panel.finishLoading();
	}
}
