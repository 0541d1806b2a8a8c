/*
 * Opens the services web page at its first tab from the bind panel. It starts the bind panel's
 * "afterLeaveBindView" animation and adds a WebPageView to its parent, with no transitioning
 * check.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.ViewGroup;

import com.fenranix.lib.BaseMethod;

class ServicesClickListener implements View.OnClickListener
{
	final BindAccountView owner;
	
	ServicesClickListener(BindAccountView view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View v)
	{		
		BaseMethod.applyAnimation(owner,-owner.fullWidth,0,300,"afterLeaveBindView");

		// services page, first tab
		WebPageView vw=new WebPageView(owner.context, "http://www.vendor.example/services#tab1");
		
		((ViewGroup)owner.getParent()).addView(vw);
	}
}
