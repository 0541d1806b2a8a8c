/*
 * Handles the Facebook login result for LoginView. It unlocks the panel, parses the response, and
 * then either shows an alert or stores the login as FACEBOOK_USER and fires afterLoginFacebook.
 */
package com.fenranix.lib.provision.views;

import android.util.Log;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.UserType;

import org.json.JSONObject;

class FacebookLoginCallBack extends ApiCallBack
{
	final LoginView owner;
	
	FacebookLoginCallBack(LoginView view)
	{
		owner = view;
	}
	
	@Override
	public void run()
	{
		// Cleared first so every outcome, errors included, lets the panel buttons respond again.
		owner.transitioning = false;
		BaseMethod.hideProgressDialog();
		
		JSONObject json = ApiClient.parseInfo(getInfo());
    	// org.json optString returns an empty string for a missing key. A response without a
    	// status therefore fails the "0" check below and takes the error branch.
    	if(json.optString("error") != null && json.optString("error").equals("true"))
    	{
    		// error
    		BaseMethod.getAlertDialog("錯誤","無法正常運作，請稍後再試").show();
    	}
    	else if(json.optString("status") != null && !json.optString("status").equals("0"))
    	{
    		// error
    		Log.e("provision","facebook status:"+json.optString("status"));
    		BaseMethod.getAlertDialog("錯誤",json.optString("message")).show();
    	}
    	else
    	{
    		Log.w("provision","facebook status:"+json.optString("status"));
    		ProvisionState.setLoginInfo(json.optJSONObject("info").optString("account"),UserType.FACEBOOK_USER,(String)getInfo().get("info"));
    		
    		BaseMethod.fireNotification("afterLoginFacebook", getInfo().get("info"));
    	}
	}
}
