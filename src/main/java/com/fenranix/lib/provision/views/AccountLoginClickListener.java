/*
 * Handles the account-login button on LoginView. With a saved login and no account yet in
 * ProvisionState it logs in directly with the stored credentials; otherwise it slides the login
 * panel out and adds an AccountLoginView to the same parent.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.fenranix.lib.SdkPreferences;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;

class AccountLoginClickListener implements View.OnClickListener
{
	final LoginView owner;
	
	AccountLoginClickListener(LoginView view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View v)
	{
		// The flag is set before any work, so repeated clicks are ignored until something clears
		// it.
		if(!owner.transitioning)
		{
			owner.transitioning = true;
			
			// Both conditions are needed: once ProvisionState already holds an account, the user
			// gets the form instead of a silent re-login with the saved password.
			if(SdkPreferences.getInstance(owner.context).hasSavedLogin() && ProvisionState.getAccount() == null)
			{
				String account = SdkPreferences.getInstance(owner.context).getSavedAccount();
				
				// login using stored information
				ApiClient.loginAccount(account, SdkPreferences.getInstance(owner.context).getSavedPassword(), new AccountLoginCallBack(this,account));
			}
			else
			{
				// slide out of view
				BaseMethod.applyAnimation(owner,AnimationUtils.loadAnimation(owner.context,BaseMethod.getAnim("out_to_left")),new SlideOutEndListener(this));

				AccountLoginView vw=new AccountLoginView(owner.context);
				
				((ViewGroup)owner.getParent()).addView(vw);
			}
		}
	}
}
