/*
 * Opens the privacy web page from the bind panel: it starts the bind panel's "afterLeaveBindView"
 * animation, then adds a WebPageView to the same parent. No transitioning check is made, so each
 * click adds another page.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.ViewGroup;

import com.fenranix.lib.BaseMethod;

class PrivacyClickListener implements View.OnClickListener
{
	final BindAccountView owner;
	
	PrivacyClickListener(BindAccountView view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View v)
	{		
		BaseMethod.applyAnimation(owner,-owner.fullWidth,0,300,"afterLeaveBindView");

		// privacy page
		WebPageView vw=new WebPageView(owner.context, " http://www.vendor.example/privacy");
		
		((ViewGroup)owner.getParent()).addView(vw);
	}
}
