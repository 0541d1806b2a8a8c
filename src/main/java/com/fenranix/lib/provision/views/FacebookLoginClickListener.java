/*
 * Starts Facebook login from LoginView's button: it locks the panel with transitioning and shows a
 * progress dialog before LoginView.loginWithFacebook runs.
 */
package com.fenranix.lib.provision.views;

import android.view.View;

import com.fenranix.lib.BaseMethod;

class FacebookLoginClickListener implements View.OnClickListener
{
	final LoginView owner;
	
	FacebookLoginClickListener(LoginView view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View v)
	{
        if(!owner.transitioning)
        {
			owner.transitioning = true;
			
			// fb login
			BaseMethod.showProgressDialog("請稍候");
			
			owner.loginWithFacebook();
        }
	}
}
