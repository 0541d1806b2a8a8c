/*
 * Opens a third-party payment page for one link. If the panel is not already transitioning, it
 * sets the flag, animates the panel left by fullWidth with a duration argument of 300, and adds a
 * WebPageView marked as third-party to the panel's parent.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.ViewGroup;

import com.fenranix.lib.BaseMethod;

/**
 * 第三方支付方式點擊監聽器
 */
class ThirdPartyPayListener implements View.OnClickListener {
	final String link;
	final ProvisionPanel panel;

	ThirdPartyPayListener(ProvisionPanel provisionPanel, String link) {
		this.panel = provisionPanel;
		this.link = link;
	}

	public void onClick(View v) {
		// The flag stops repeated taps from stacking extra pages while the slide runs.
		if(!panel.transitioning){
			panel.transitioning=true;			
			BaseMethod.applyAnimation(panel, -panel.fullWidth, 0, 300, "afterLeavePaymentView");
			WebPageView view = new WebPageView(panel.hostContext,link,false);
			view.setIs3rd(true);
			((ViewGroup)panel.getParent()).addView(view);
		}
	}

}
