package com.fenranix.lib.provision.views;

import android.widget.RelativeLayout;

import com.fenranix.lib.AnimationCallback;
import com.fenranix.lib.BaseMethod;

class SlideOutEndListener implements AnimationCallback
{
	final AccountLoginClickListener owner;
	
	SlideOutEndListener(AccountLoginClickListener view)
	{
		owner = view;
	}
	
	@Override
	public void onAnimationEnd()
	{
		RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)owner.owner.getLayoutParams();
		// Parks the login view one orientation width off the left edge so it stays hidden after
		// the animation. Needs RelativeLayout params.
		relativeLayoutParams.leftMargin = -BaseMethod.returnOrietationWidth();
		owner.owner.setLayoutParams(relativeLayoutParams);
	}
}
