/*
 * Runs when the login panel's slide-out toward registration ends, and keeps the panel off-screen
 * by setting its left margin to minus the orientation width.
 */
package com.fenranix.lib.provision.views;

import android.widget.RelativeLayout;

import com.fenranix.lib.AnimationCallback;
import com.fenranix.lib.BaseMethod;

class RegisterSlideOutListener implements AnimationCallback
{
	final RegisterNavClickListener clickListener;

	RegisterSlideOutListener(RegisterNavClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void onAnimationEnd()
	{
		// The cast requires the panel to carry RelativeLayout params; any other params type throws
		// ClassCastException.
		RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)clickListener.owner.getLayoutParams();
		relativeLayoutParams.leftMargin = -BaseMethod.returnOrietationWidth();
		clickListener.owner.setLayoutParams(relativeLayoutParams);
	}
}
