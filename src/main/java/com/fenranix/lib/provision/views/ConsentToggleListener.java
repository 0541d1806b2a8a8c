package com.fenranix.lib.provision.views;

import android.view.View;

import com.fenranix.lib.BaseMethod;

/**
 * Each click flips owner.personAgreed and redraws personTick to match. The submit check
 * requires this flag as well.
 */
class ConsentToggleListener implements View.OnClickListener
{
	final BindAccountView owner;
	
	ConsentToggleListener(BindAccountView view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View v)
	{
		if(owner.personAgreed)
		{
			owner.personAgreed = false;
		}
		else
		{
			owner.personAgreed = true;
		}
		
		if(owner.personAgreed)
		{
			owner.personTick.setImageResource(BaseMethod.getDrawable("tick_in"));
		}
		else
		{
			owner.personTick.setImageResource(BaseMethod.getDrawable("tick_box"));
		}
	}
}
