/*
 * Handles the login-status API reply. A JSON status of "0" turns the SDK on through
 * ProvisionState, and any other status turns it off.
 */
package com.fenranix.lib.provision.views;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.provision.ProvisionState;

import org.json.JSONObject;

/**
 * 檢查登入狀態 API Callback 
 */
class LoginStatusCallback extends ApiCallBack {
	final ProvisionPanel panel;

	LoginStatusCallback(ProvisionPanel provisionPanel) {
		this.panel = provisionPanel;
	}

	public void run() {
		String jsonStr = (String) this.getInfo().get("info");		
		try {
			JSONObject json = new JSONObject(jsonStr);
			String status = json.optString("status");
			if (status != null && status.equals("0")) {				
				ProvisionState.setSdkEnabled(true);							
			} else {		
				ProvisionState.setSdkEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when parsing throws, and in that case the SDK flag is left as it was.
		panel.refreshLoginState();
	}
}
