/*
 * Removes the message bar's container by taking the bar's parent out of its own parent, rather
 * than removing the bar alone.
 */
package com.fenranix.lib.provision.views.account;

import android.view.ViewGroup;

class RemoveViewRunnable implements Runnable {
	final SlideOutRunnable runnable;
	
	RemoveViewRunnable(SlideOutRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void run() {
		ViewGroup parent = (ViewGroup) runnable.view.getParent();
		((ViewGroup) parent.getParent()).removeView(parent);
	}
}
