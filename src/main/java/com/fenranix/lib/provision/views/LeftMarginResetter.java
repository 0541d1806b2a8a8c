package com.fenranix.lib.provision.views;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenranix.lib.AnimationCallback;

class LeftMarginResetter implements AnimationCallback {
	final SlidePanelView outer;
	final ViewGroup owner;
	LeftMarginResetter(SlidePanelView slidePanelView, ViewGroup viewGroup) {
		outer = slidePanelView;
		owner = viewGroup;
     }
	@Override
	public void onAnimationEnd() {
		// Works on the view group passed in, which must be a SlidePanelView inside a
		// RelativeLayout. The setLayoutParams call applies the zero margin at once.
		RelativeLayout.LayoutParams deviceViewParams = (RelativeLayout.LayoutParams)((SlidePanelView)owner).getLayoutParams();
		deviceViewParams.leftMargin = 0;
		((SlidePanelView) owner).setLayoutParams(deviceViewParams);
	}
}
