/*
 * Shows a fixed error alert when a purchase fails. It reads nothing from the reply or from the
 * panel it holds.
 */
package com.fenranix.lib.provision.views;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

/**
 * 購買失敗 API Callback
 */
class PurchaseFailedCallback extends ApiCallBack {
	final ProvisionPanel panel;

	PurchaseFailedCallback(ProvisionPanel provisionPanel) {
		this.panel = provisionPanel;
	}

	public void run() {
		BaseMethod.getAlertDialog("錯誤","購買失敗，請稍後再試").show();
	}

}
