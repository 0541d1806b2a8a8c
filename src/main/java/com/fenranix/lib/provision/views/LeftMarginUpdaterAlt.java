package com.fenranix.lib.provision.views;

import android.widget.RelativeLayout;

import com.fenranix.lib.AnimationCallback;
import com.fenranix.lib.BaseMethod;

class LeftMarginUpdaterAlt implements AnimationCallback {
	final SlidePanelView outer;
    LeftMarginUpdaterAlt(SlidePanelView owner) {
		outer = owner;
	}
	@Override
	public void onAnimationEnd() {
		// Changes the params object in place without setLayoutParams, so the margin takes effect
		// on the next layout. The parent must be a RelativeLayout.
		RelativeLayout.LayoutParams deviceViewParams = (RelativeLayout.LayoutParams)outer.getLayoutParams();
		deviceViewParams.leftMargin = BaseMethod.returnOrietationWidth();
	}
}
