/*
 * Turns a finished translate animation into a real position. It drops the animation and adds the
 * same offset to topMargin, so the view stays where the animation left it.
 */
package com.fenranix.lib.provision.views.account;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class SlideAnimationListener implements Animation.AnimationListener {
	final SlideMessageView view;
	final int offset;
	
	SlideAnimationListener(SlideMessageView view, int offset) {
		this.view = view;
		this.offset = offset;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
    }
	@Override
	public void onAnimationEnd(Animation animation) {
		
		view.clearAnimation();
		// RelativeLayout params are tried first, and a ClassCastException falls through to
		// FrameLayout params. For example, a topMargin of -40 with an offset of 40 ends at 0.
		try {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			lp.topMargin += offset;
			view.setLayoutParams(lp);
			((ViewGroup) view.getParent()).updateViewLayout(view, lp);
		} catch (Exception err) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
			lp.topMargin += offset;
			view.setLayoutParams(lp);
			((ViewGroup) view.getParent()).updateViewLayout(view, lp);
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
    }
}
