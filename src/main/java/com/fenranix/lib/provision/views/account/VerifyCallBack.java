package com.fenranix.lib.provision.views.account;

import com.fenranix.lib.ApiCallBack;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCallBack extends ApiCallBack {
	final AccountVerifyView owner;
	final String mobile;
	
	/**
	 * The mobile number captured at submit time is passed on, not read again from the field.
	 */
	VerifyCallBack(AccountVerifyView owner, String mobile) {
		this.owner = owner;
		this.mobile = mobile;
	}
	
	@Override
	public void run() {
		try {
			Map<String, Object> info = getInfo();
			String message = (String) info.get("info");
			JSONObject obj = new JSONObject(message);
			  String status = obj.optString("status");
			  String serverMessage = obj.optString("message");
			  // Status "0" continues the flow with the server message. Anything else, including a
			  // missing status, shows that message as an error. Bad JSON shows the parse error.
			  if (status.equals("0")) {
				owner.handleVerifyResult(mobile, serverMessage);
			} else {
				owner.showError(serverMessage);
			}
		} catch (JSONException err) {
			err.printStackTrace();
			owner.showError(err.getMessage());
		}
	}
}
