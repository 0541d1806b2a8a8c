/*
 * Shows the panel's shared progressDialog. On first use it is created as a non-cancelable dialog
 * with a loading message. Later calls reuse that same instance, which HideProgressTask hides.
 */
package com.fenranix.lib.provision.views;

import android.app.ProgressDialog;

import com.fenranix.lib.ApiCallBack;

/**
 * 顯示載入進度視窗 
 */
class ShowProgressCallback extends ApiCallBack {
	final ProvisionPanel panel;

	ShowProgressCallback(ProvisionPanel provisionPanel) {
		this.panel = provisionPanel;
	}

	public void run() {
		if(panel.progressDialog==null){
			panel.progressDialog= new ProgressDialog(panel.hostContext);
			panel.progressDialog.setMessage("載入中");				
			panel.progressDialog.setCancelable(false);
		}
		panel.progressDialog.show();							
	}
}
