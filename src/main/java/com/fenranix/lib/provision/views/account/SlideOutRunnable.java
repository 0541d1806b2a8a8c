/*
 * Slides the message bar back up over 300 ms and, after the same 300 ms, removes its container.
 */
package com.fenranix.lib.provision.views.account;

import com.fenranix.lib.BaseMethod;

class SlideOutRunnable implements Runnable {
	final SlideMessageView view;
	
	SlideOutRunnable(SlideMessageView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.animateOffset(-BaseMethod.getScaleSize(40), 300);
		view.postDelayed(new RemoveViewRunnable(this), 300);
	}
}
