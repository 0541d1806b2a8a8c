package com.fenranix.lib.provision.views.account;

import com.fenranix.lib.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Stores the returned data and builds the account buttons.
 *
 */
class AccountInfoCallback extends ApiCallBack {

    final AccountInfoTask task;
    AccountInfoCallback(AccountInfoTask task) {
        this.task = task;
    }

	@Override
	public void run() {
		
		String message=(String) getInfo().get("info");
		try {
			JSONObject messageObj= new JSONObject(message);
			String status = messageObj.optString("status");
			String data = messageObj.optString("data");
			// Status "6" saves the data like "0", but it still sets the error message below.
			if (status != null && (status.equals("0") || status.equals("6"))) {
				com.fenranix.lib.SdkPreferences.getInstance(task.accountView.context).saveAccountData(data);
			}
			if (status != null && status.equals("0")) {
				task.accountView.error = null;
			} else {
				task.accountView.error = messageObj.optString("message");
			}
			// Buttons are built for any status. If the JSON does not parse, they are built with the
			// parse error.
			task.accountView.buildButtons();			
		} catch (JSONException e) {
			e.printStackTrace();
			task.accountView.error = e.getMessage();
			task.accountView.buildButtons();
		}
	}
}
