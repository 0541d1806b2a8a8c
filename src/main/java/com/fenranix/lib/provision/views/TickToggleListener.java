package com.fenranix.lib.provision.views;

import android.view.View;

import com.fenranix.lib.BaseMethod;

/**
 * Each click flips owner.infoFilled and redraws agreeBox to match. The submit check requires this
 * flag.
 */
class TickToggleListener implements View.OnClickListener
{
	final RegisterView2 owner;
	
	TickToggleListener(RegisterView2 view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View v)
	{
		if(owner.infoFilled)
		{
			owner.infoFilled = false;
		}
		else
		{
			owner.infoFilled = true;
		}
		
		if(owner.infoFilled)
		{
			owner.agreeBox.setImageResource(BaseMethod.getDrawable("tick_in"));
		}
		else
		{
			owner.agreeBox.setImageResource(BaseMethod.getDrawable("tick_box"));
		}
	}
}
