/*
 * Runs after a stored-credential account login. It records the account and the raw "info" payload
 * in ProvisionState as an ICAN_USER, shows the login message, calls the billing helper with its
 * query listener, then fires afterLoginAccount.
 */
package com.fenranix.lib.provision.views;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.UserType;

class AccountLoginCallBack extends ApiCallBack
{
	final AccountLoginClickListener clickListener;	
	final String account;
	
	AccountLoginCallBack(AccountLoginClickListener clickListener,String acc)
	{
		this.clickListener = clickListener;
		account = acc;
	}
	
	@Override
	public void run()
	{
		ProvisionState.setLoginInfo(account,UserType.ICAN_USER,(String)getInfo().get("info"));
		
		BaseMethod.showLoginMessage();
		
        // A failure in the billing call is only printed, so the afterLoginAccount notification
        // still fires.
        try
        {
        	BaseMethod.getInAppBilling().getHelper().a(BaseMethod.getInAppBilling().queryListener);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        
		BaseMethod.fireNotification("afterLoginAccount", getInfo().get("info"));
	}
}
