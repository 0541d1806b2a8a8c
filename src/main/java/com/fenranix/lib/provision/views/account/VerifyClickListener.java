/*
 * Submits the mobile number and code on a tap only when both are non-empty. Otherwise it shows an
 * error dialog and sends nothing.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

import com.fenranix.lib.BaseMethod;

class VerifyClickListener implements View.OnClickListener {
	final AccountVerifyView owner;
	
	VerifyClickListener(AccountVerifyView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// In verify and bind modes the mobile field is disabled but still holds the number preset
		// from info.
		String mobile = owner.mobileField.getText().toString();
		String verifyCode = owner.verifyCodeField.getText().toString();
		if (mobile != null && mobile.length() > 0 && verifyCode != null && verifyCode.length() > 0) {
			owner.submitVerifyCode(mobile, verifyCode);
		} else {
			BaseMethod.getAlertDialog("\u932f\u8aa4", "\u8acb\u8f38\u5165\u9a57\u8b49\u78bc")
					.show();
		}
	}
}
