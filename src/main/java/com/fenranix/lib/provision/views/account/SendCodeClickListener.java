/*
 * Reads the mobile field on a tap and requests a code for that number. When the field is empty it
 * shows an error dialog and makes no request.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

import com.fenranix.lib.BaseMethod;

class SendCodeClickListener implements View.OnClickListener {
	final AccountVerifyView owner;
	
	SendCodeClickListener(AccountVerifyView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		String mobile = owner.mobileField.getText().toString();
		if (mobile != null && mobile.length() > 0) {
			owner.requestVerifyCode(mobile);
		} else {
			BaseMethod.getAlertDialog("\u932f\u8aa4", "\u8acb\u8f38\u5165\u624b\u6a5f\u865f\u78bc")
					.show();
		}
	}
}
