/*
 * Starts a purchase through the HfPlatform singleton. Each tap takes only the first entry of
 * panel.products, copies its desc and imoney into an HfPayInfo along with the panel's productId,
 * and passes the result to buy.
 */
package com.fenranix.lib.provision.views;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.teltatro.friday.platform.HfPayInfo;
import com.teltatro.friday.platform.HfPlatform;

import org.json.JSONObject;

/**
 * 購買按鈕監聽器
 */
class BuyClickListener implements View.OnClickListener {
	final ProvisionPanel panel;

	BuyClickListener(ProvisionPanel provisionPanel) {
		this.panel = provisionPanel;
	}

	public void onClick(View v) {
		JSONObject productInfo = panel.products.optJSONObject(0);
		Log.e("provision", "productInfo:" + productInfo.toString());

		HfPlatform platform = HfPlatform.getInstance();
		HfPayInfo payInfo = new HfPayInfo();
		
		// 設定產品名稱、價格、產品編號
		payInfo.setProductName(productInfo.optString("desc"));
		payInfo.setProductPrice(productInfo.optDouble("imoney"));
		payInfo.setProductId(panel.productId);
		// 設定玩家Id
		payInfo.setCustId(panel.userId + "|" + panel.subId);
		// The customer id set just above joins userId and subId with a bar, so 123 and 2 give
		// "123|2". hostContext must be an Activity, or this cast throws.
		platform.buy(payInfo, (Activity) panel.hostContext);
	}
}
