/*
 * Handles the guest login result for LoginView with the same error checks as the Facebook handler,
 * and fires afterLoginGuest on success.
 */
package com.fenranix.lib.provision.views;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.UserType;

import org.json.JSONObject;

class GuestLoginCallBack extends ApiCallBack
{
	final LoginView owner;

	GuestLoginCallBack(LoginView view)
	{
		owner = view;
	}

	@Override
	public void run()
	{
		owner.transitioning = false;
		BaseMethod.hideProgressDialog();

		JSONObject json = ApiClient.parseInfo(getInfo());
		// An error flag of "true" takes precedence over any status value.
		if(json.optString("error") != null && json.optString("error").equals("true"))
		{
			// error
			BaseMethod.getAlertDialog("錯誤","無法正常運作，請稍後再試").show();
		}
		else if(json.optString("status") != null && !json.optString("status").equals("0"))
		{
			// error
			BaseMethod.getAlertDialog("錯誤",json.optString("message")).show();
		}
		else
		{
			JSONObject info = json.optJSONObject("info");
			String guest = info.optString("guest");
			
			// Only a guest value of "0" stores the returned account as ICAN_USER. Any other value,
			// including a missing key that optString turns into an empty string, stores the fixed
			// name GUEST with UserType.GUEST.
			if(guest != null && guest.equals("0"))
			{
				// store account name
				ProvisionState.setLoginInfo(info.optString("account"),UserType.ICAN_USER,(String)getInfo().get("info"));
			}
			else
			{
				ProvisionState.setLoginInfo("GUEST",UserType.GUEST,(String)getInfo().get("info"));
			}
			
			BaseMethod.fireNotification("afterLoginGuest", getInfo().get("info"));
		}
	}
}
