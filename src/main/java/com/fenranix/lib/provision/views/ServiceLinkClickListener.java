/*
 * Click listener that plays the same 300 ms left slide of the register view.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.fenranix.lib.BaseMethod;

class ServiceLinkClickListener implements OnClickListener {
	final RegisterView outer;
    ServiceLinkClickListener(RegisterView owner) {
		outer = owner;
	}
	@Override
	public void onClick(View v) {
		BaseMethod.applyAnimation(outer, -outer.fullWidth, 0, 300, "afterLeaveRegisterView");
		// Puts a WebPageView for a fixed page into the register view's parent, which must be a
		// ViewGroup.
		WebPageView pageView = new WebPageView(outer.hostContext, "http://www.vendor.example/services#tab1");
		((ViewGroup)outer.getParent()).addView(pageView);
	}
}
