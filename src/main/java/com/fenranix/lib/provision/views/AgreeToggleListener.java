/*
 * Flips RegisterView.serviceAgreed on each tap of the terms tick box and swaps serviceTick's image
 * to match, so the flag and the picture always change together.
 */
package com.fenranix.lib.provision.views;

import android.view.View;

import com.fenranix.lib.BaseMethod;

/**
 * 服務條款勾選監聽器
 */
class AgreeToggleListener implements View.OnClickListener {

	final RegisterView registerView;

	AgreeToggleListener(RegisterView registerView) {
		this.registerView = registerView;
	}

	public void onClick(View v) {
		if (registerView.serviceAgreed) {
			registerView.serviceAgreed = false;
		} else {
			registerView.serviceAgreed = true;
		}

		// The image follows the flag's new value: tick_in when agreed, tick_box when not.
		if (registerView.serviceAgreed) {
			registerView.serviceTick.setImageResource( BaseMethod
					.getDrawable("tick_in"));
		} else {
			registerView.serviceTick.setImageResource( BaseMethod
					.getDrawable("tick_box"));
		}
	}

}
