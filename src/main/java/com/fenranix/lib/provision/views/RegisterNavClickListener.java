/*
 * Moves from the login panel to registration. When not already transitioning, it locks the panel,
 * plays the out_to_left animation with RegisterSlideOutListener to park the panel afterward, and
 * adds a RegisterView to the same parent.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.fenranix.lib.BaseMethod;

class RegisterNavClickListener implements View.OnClickListener
{
	final LoginView owner;
	
	RegisterNavClickListener(LoginView view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View v)
	{
        if(!owner.transitioning)
        {
			owner.transitioning = true;
			
			BaseMethod.applyAnimation(owner,AnimationUtils.loadAnimation(owner.context,BaseMethod.getAnim("out_to_left")),new RegisterSlideOutListener(this));
			
			RegisterView vw=new RegisterView(owner.context);
			
			((ViewGroup)owner.getParent()).addView(vw);
        }
	}
}
