package com.fenranix.lib.provision.views;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenranix.lib.AnimationCallback;

class LeftMarginResetter implements AnimationCallback {
	final SlidePanelView outer;
	final ViewGroup restoredView;
	LeftMarginResetter(SlidePanelView slidePanelView, ViewGroup restoredView) {
		outer = slidePanelView;
		this.restoredView = restoredView;
     }
	@Override
	public void onAnimationEnd() {
		// Works on the view group passed in, which must sit inside a RelativeLayout. The
		// setLayoutParams call applies the zero margin at once.
		RelativeLayout.LayoutParams deviceViewParams = (RelativeLayout.LayoutParams)restoredView.getLayoutParams();
		deviceViewParams.leftMargin = 0;
		restoredView.setLayoutParams(deviceViewParams);
	}
}
