/*
 * On the purchase-start notification, marks the panel's purchase as started and requests the
 * payment list for its user, zone, pay type, sub and product.
 */
package com.fenranix.lib.provision.views;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.provision.ApiClient;

/**
 * 開始購買流程API Callback 
 */
class PurchaseStartCallback extends ApiCallBack {
	final ProvisionPanel panel;

	PurchaseStartCallback(ProvisionPanel provisionPanel) {
		this.panel = provisionPanel;
	}

	public void run() {
		panel.purchaseStarted=true;		
		ApiClient.listPayments(panel.userId,panel.zoneId,panel.payType,panel.subId,panel.productId);	
	}

}
