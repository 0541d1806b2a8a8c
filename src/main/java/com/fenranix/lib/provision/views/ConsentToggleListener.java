package com.fenranix.lib.provision.views;

import android.view.View;

import com.fenranix.lib.BaseMethod;

/**
 * Each click flips owner.agreed and redraws memberBox to match. The submit check requires this
 * flag as well.
 */
class ConsentToggleListener implements View.OnClickListener
{
	final RegisterView2 owner;
	
	ConsentToggleListener(RegisterView2 view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View v)
	{
		if(owner.agreed)
		{
			owner.agreed = false;
		}
		else
		{
			owner.agreed = true;
		}
		
		if(owner.agreed)
		{
			owner.memberBox.setImageResource(BaseMethod.getDrawable("tick_in"));
		}
		else
		{
			owner.memberBox.setImageResource(BaseMethod.getDrawable("tick_box"));
		}
	}
}
