/*
 * Handles the reply to the bind request. It clears the view's transitioning flag and the progress
 * dialog, parses the reply with ApiClient.parseInfo, and then either shows an error alert or
 * records the login. On success it stores the account as an ICAN_USER along with the raw info,
 * shows a toast, and fires afterAccountBind later through the view's handler.
 */
package com.fenranix.lib.provision.views;

import android.util.Log;
import android.widget.Toast;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.UserType;

import org.json.JSONObject;

class BindApiCallback extends ApiCallBack {
	final BindAccountView outer;
    BindApiCallback(BindAccountView owner) {
		outer = owner;
	}
	@Override
    public void run() {
		// Cleared first, so the form accepts another submission whichever branch runs below.
		outer.transitioning = false;
		BaseMethod.hideProgressDialog();
		
		JSONObject infoJSON = ApiClient.parseInfo(getInfo());
		// Only an "error" value of exactly "true" takes this branch, which shows a fixed alert
		// message.
		if (infoJSON.optString("error") != null && infoJSON.optString("error").equals("true")) {
			BaseMethod.getAlertDialog("\u932f\u8aa4",
					"\u7121\u6cd5\u6b63\u5e38\u904b\u4f5c\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66").show();
		} else if (infoJSON.optString("status") != null && !infoJSON.optString("status").equals("0")) {
			// Any status other than "0" counts as a failure, including a missing status, which
			// optString reads as an empty string. The alert shows the server's "message" field.
			Log.e("provistion", "bind status:"+infoJSON.optString("status"));
			BaseMethod.getAlertDialog("\u932f\u8aa4", infoJSON.optString("message")).show();
		} else {
			Log.w("provistion", "bind status:"+infoJSON.optString("status"));
			// Takes the account from the nested "info" object and stores the raw "info" entry of
			// getInfo() as the login info.
			ProvisionState.setLoginInfo(infoJSON.optJSONObject("info").optString("account"), 
					UserType.ICAN_USER, (String) getInfo().get("info"));
			Toast.makeText(outer.context, "\u7d81\u5b9a\u6210\u529f", Toast.LENGTH_LONG).show();
			// afterAccountBind fires 500 ms later on the view's handler, via AccountBindNotifier.
			outer.handler.postDelayed(new AccountBindNotifier(this), 500);
		}
	}
}
