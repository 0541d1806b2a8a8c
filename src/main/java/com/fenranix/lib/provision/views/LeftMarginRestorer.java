package com.fenranix.lib.provision.views;

import android.widget.RelativeLayout;

import com.fenranix.lib.AnimationCallback;
import com.fenranix.lib.BaseMethod;

class LeftMarginRestorer implements AnimationCallback {
	final SlidePanelView outer;
    LeftMarginRestorer(SlidePanelView owner) {
		outer = owner;
	}
	@Override
	public void onAnimationEnd() {
		// The panel's parent must be a RelativeLayout, or this cast throws.
		RelativeLayout.LayoutParams deviceViewParams = (RelativeLayout.LayoutParams)outer.getLayoutParams();
		deviceViewParams.leftMargin = BaseMethod.returnOrietationWidth();
	}
}
