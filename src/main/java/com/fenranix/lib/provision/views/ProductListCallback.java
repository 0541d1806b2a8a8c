/*
 * Handles the product-list reply. With status "0" it stores the data array in panel.products,
 * which BuyClickListener later reads, and refreshes the panel. Any other status, or a parse error,
 * shows an error alert instead.
 */
package com.fenranix.lib.provision.views;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得商品列表API Callback 
 */
class ProductListCallback extends ApiCallBack {
	final ProvisionPanel panel;

	ProductListCallback(ProvisionPanel provisionPanel) {
		this.panel = provisionPanel;
	}

	public void run() {
	
		String jsonStr = (String) this.getInfo().get("info");
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
																		
			String status = json.optString("status");
			if (status != null && status.equals("0")) {
				// optJSONArray gives null when data is absent.
				panel.products = json.optJSONArray("data");
				
				panel.refreshPanel();
			} else {
				BaseMethod.getAlertDialog("錯誤", "無法取得商品資訊").show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			BaseMethod.getAlertDialog("錯誤", "無法取得商品資訊").show();
		}				
	}
}
