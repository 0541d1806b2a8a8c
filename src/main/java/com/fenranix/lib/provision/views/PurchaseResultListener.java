/*
 * Listener created by PurchaseResultCallback. It reports to ApiClient under the panel's productId,
 * sending "success" when result.c() is true, and otherwise "failure:" followed by result.b().
 */
package com.fenranix.lib.provision.views;

import com.fenranix.lib.provision.ApiClient;

class PurchaseResultListener implements android.util.billing.k{
	final PurchaseResultCallback resultCallback;

	PurchaseResultListener(PurchaseResultCallback resultCallback){
		this.resultCallback=resultCallback;
	}
	
	@Override
	public void a(android.util.billing.r purchase, android.util.billing.p result) {
		if(result.c()){
			ApiClient.reportConsumeResult(resultCallback.panel.productId, "success");
		}else{
			ApiClient.reportConsumeResult(resultCallback.panel.productId, "failure:"+result.b());
		}
		
	}

	
}
