/*
 * Handles the reply to a send-code request. The reply map's info entry holds JSON text, and its
 * status decides which dialog appears.
 */
package com.fenranix.lib.provision.views.account;

import android.app.AlertDialog;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallBack extends ApiCallBack {
	final AccountVerifyView owner;
	
	SendCodeCallBack(AccountVerifyView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Map<String, Object> info = getInfo();
		String message = (String) info.get("info");
		try {
			JSONObject obj = new JSONObject(message);
			String status = obj.optString("status");
			// Status "0" shows a fixed prompt dialog. Any other status, including a missing one
			// since optString gives "", shows the reply's message field in an error dialog. Text
			// that does not parse as JSON is only printed.
			if (status.equals("0")) {
				AlertDialog dialog = BaseMethod.getAlertDialog("\u8a0a\u606f",
						"\u8acb\u5c07\u7c21\u8a0a\u6536\u5230\u7684\u9a57\u8b49\u78bc\u8f38\u5165\u4e0b\u65b9\u7684\u6b04\u4f4d\u4e2d");
				dialog.show();
			} else {
				String errMsg = obj.optString("message");
				AlertDialog dialog = BaseMethod.getAlertDialog("\u932f\u8aa4", errMsg);
				dialog.show();
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}
	}
}
