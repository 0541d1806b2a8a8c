package com.fenranix.lib.provision.views;

import android.view.View;

import com.fenranix.lib.BaseMethod;

/**
 * Each click flips owner.serviceAgreed and redraws serviceTick to match. The submit check requires
 * this flag.
 */
class TickToggleListener implements View.OnClickListener
{
	final BindAccountView owner;
	
	TickToggleListener(BindAccountView view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View v)
	{
		if(owner.serviceAgreed)
		{
			owner.serviceAgreed = false;
		}
		else
		{
			owner.serviceAgreed = true;
		}
		
		if(owner.serviceAgreed)
		{
			owner.serviceTick.setImageResource(BaseMethod.getDrawable("tick_in"));
		}
		else
		{
			owner.serviceTick.setImageResource(BaseMethod.getDrawable("tick_box"));
		}
	}
}
