/*
 * Starts a billing purchase from the panel. When paymentEnabled is false it only shows an error,
 * worded according to paymentListFailed. Otherwise it builds a bar-separated string from the user,
 * zone, sub and product ids plus GameProxy.extra, and stores the encoded form in
 * panel.paymentSign. It then launches the purchase flow when the helper's a() check is false, and
 * shows a retry-later message when it is true.
 */
package com.fenranix.lib.provision.views;

import android.os.RemoteException;
import android.view.View;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.GameProxy;

/**
 * 購買按鈕監聽器
 */
class PurchaseClickListener implements View.OnClickListener {	
	final ProvisionPanel panel;

	PurchaseClickListener(ProvisionPanel provisionPanel) {
		this.panel = provisionPanel;
	}

	public void onClick(View v) {
		try {
		    if(!panel.paymentEnabled){
		    	if(panel.paymentListFailed){
		    		BaseMethod.getAlertDialog("錯誤", "您的Google play付費尚未開通，請先開通。").show();
		    	}else{
		    		BaseMethod.getAlertDialog("錯誤", "您的Google play付費尚未開通，請先開通或選擇其他付費方式。").show();
		    	}		      	
		    }else{
		    	StringBuilder inApp = new StringBuilder();
		    	inApp.append(panel.userId);
		    	inApp.append("|");
		    	inApp.append(panel.zoneId);
		    	inApp.append("|");
		    	// A null subId is written as "0", so the string reads like "u1|z1|0|p1|" followed
		    	// by GameProxy.extra.
		    	inApp.append(panel.subId==null?"0":panel.subId);
		    	inApp.append("|");
		    	inApp.append(panel.productId);
		    	inApp.append("|");
		    	inApp.append(GameProxy.extra);   
		    	String base64Code = android.util.billing.a.a(inApp.toString().getBytes());
		    	panel.paymentSign = base64Code;
		    	if(!BaseMethod.getInAppBilling().getHelper().a()){		    		
		    		// Purchased items are reported before the new flow is launched.
		    		ApiClient.reportPurchasedItems();
		    		BaseMethod.getInAppBilling().launchPurchaseFlow(panel.productId,base64Code,panel.userId, panel.zoneId, panel.subId);		
		    	}else{
		    		BaseMethod.getAlertDialog("訊息", "前次消費處理中，請稍後再試").show();
		    	}
		    }
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
