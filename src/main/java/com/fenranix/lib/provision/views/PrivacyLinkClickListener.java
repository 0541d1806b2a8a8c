/*
 * Click listener that slides the register view left by its fullWidth over 300 ms, naming
 * "afterLeaveRegisterView" for the animation.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.fenranix.lib.BaseMethod;

class PrivacyLinkClickListener implements OnClickListener {
	final RegisterView outer;
    PrivacyLinkClickListener(RegisterView owner) {
		outer = owner;
	}
	@Override
	public void onClick(View v) {
		BaseMethod.applyAnimation(outer, -outer.fullWidth, 0, 300, "afterLeaveRegisterView");
		// Opens a WebPageView for a fixed page in the register view's parent, which must be a
		// ViewGroup.
		WebPageView pageView = new WebPageView(outer.hostContext, " http://www.vendor.example/privacy");
		((ViewGroup)outer.getParent()).addView(pageView);
	}
}
