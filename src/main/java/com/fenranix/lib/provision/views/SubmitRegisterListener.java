/*
 * Validates the registration form on submit and calls ApiClient.registerAccount only when all
 * three fields are non-empty, both agreements are ticked and the two passwords match. The view's
 * transitioning flag guards against repeat taps.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.View.OnClickListener;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;

class SubmitRegisterListener implements OnClickListener {
	final RegisterView outer;
    SubmitRegisterListener(RegisterView owner) {
		outer = owner;
	}
	@Override
	public void onClick(View v) {
		// transitioning is set before validation, and each failing branch clears it so the user
		// can retry. A sent request leaves it set, so later taps do nothing while it stays true.
		if (!outer.transitioning) {
    		this.outer.transitioning = true;
    		if (this.outer.accountInput.getText() != null && this.outer.accountInput.getText().length() > 0 &&
    			this.outer.passwordInput.getText() != null && this.outer.passwordInput.getText().length() > 0 &&
    			this.outer.confirmInput.getText() != null && this.outer.confirmInput.getText().length() > 0 &&
    			this.outer.serviceAgreed && this.outer.personAgreed) {
    			if (this.outer.passwordInput.getText().toString().equals(this.outer.confirmInput.getText().toString())) {
    				ApiClient.registerAccount(this.outer.accountInput.getText().toString(), this.outer.passwordInput.getText().toString());
    				this.outer.hideKeyboard();
    			} else {
    				this.outer.transitioning = false;
    				BaseMethod.getAlertDialog("\u932f\u8aa4", "\u8acb\u518d\u6b21\u78ba\u8a8d\u5bc6\u78bc").show();
    			}
    		} else if (this.outer.serviceAgreed && this.outer.personAgreed) {
				// Both boxes are ticked but a field is empty, so this shows the same alert text as
				// the password-mismatch branch.
				this.outer.transitioning = false;
				BaseMethod.getAlertDialog("\u932f\u8aa4", "\u8acb\u518d\u6b21\u78ba\u8a8d\u5bc6\u78bc").show();
	    	} else {
	    		// Any unticked box leads to the agreement alert, even when fields are also empty.
	    		// For example, empty fields with only one box ticked end up here.
	    		this.outer.transitioning = false;
				BaseMethod.getAlertDialog("\u932f\u8aa4",
						"\u8acb\u52fe\u9078\u6703\u54e1\u670d\u52d9\u689d\u6b3e\u53ca\u500b\u4eba\u8cc7\u6599\u540c\u610f\u66f8").show();
	    	}
    	}
	}
}
