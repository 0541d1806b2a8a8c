/*
 * Starts guest login from LoginView's button: it locks the panel, shows a progress dialog and
 * sends the device UDID to ApiClient.loginGuest without passing a callback.
 */
package com.fenranix.lib.provision.views;

import android.view.View;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;

class GuestLoginClickListener implements View.OnClickListener
{
	final LoginView owner;

	GuestLoginClickListener(LoginView view)
	{
		owner = view;
	}

	@Override
	public void onClick(View v)
	{
        if(!owner.transitioning)
        {
			owner.transitioning = true;

			// login
			BaseMethod.showProgressDialog("請稍候");

        	ApiClient.loginGuest(BaseMethod.getUdid());
        }
	}
}
