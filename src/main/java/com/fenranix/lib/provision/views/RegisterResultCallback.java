/*
 * Handles the registration reply for RegisterView. It first clears the transitioning flag and
 * hides the progress dialog, so the form is usable whatever the outcome. An error flag or a
 * nonzero status then shows an alert, while status "0" stores the login info and fires
 * afterRegister.
 */
package com.fenranix.lib.provision.views;

import android.util.Log;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.UserType;

import org.json.JSONObject;

class RegisterResultCallback extends ApiCallBack{ 
	
	final RegisterView registerView;
	
	RegisterResultCallback(RegisterView registerView){
		this.registerView=registerView;
	}
	public void run() {
		registerView.transitioning=false;				
		BaseMethod.hideProgressDialog();				
		JSONObject jsonObj = ApiClient.parseInfo(getInfo());
		if(jsonObj.optString("error")!=null && jsonObj.optString("error").equals("true")){
			BaseMethod.getAlertDialog("錯誤","註冊發生異常，請稍後再試").show();
		}else{			
			if(jsonObj.optString("status")!=null && !jsonObj.optString("status").equals("0")){		
				BaseMethod.getAlertDialog("錯誤",jsonObj.optString("message")).show();
			}else{
				Log.w("provistion", "register status:"+jsonObj.optString("status"));
				// Saves the account from the reply's info object as an ICAN_USER together with the
				// raw reply string. That same raw string is also the notification payload.
				ProvisionState.setLoginInfo(jsonObj.optJSONObject("info").optString("account"),UserType.ICAN_USER,(String) getInfo().get("info"));					
				BaseMethod.fireNotification("afterRegister",getInfo().get("info"));
			}
		}
	}
}
