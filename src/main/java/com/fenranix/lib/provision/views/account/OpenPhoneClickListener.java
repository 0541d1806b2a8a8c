/*
 * Opens the phone panel from an AccountAuthView, ignoring taps while transitioning is set and
 * setting it before it opens anything.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.views.SlidePanelView;

class OpenPhoneClickListener implements View.OnClickListener {
	final AccountAuthView owner;
	
	OpenPhoneClickListener(AccountAuthView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.transitioning) {
			return;
		}
		owner.transitioning = true;
		
		SlidePanelView view;
		// When authed it opens PhoneInfoView, and otherwise a register-mode AccountVerifyView;
		// both receive mobileInfo.
		if (owner.phoneAuthed) {
			view = new PhoneInfoView(owner.context, owner.mobileInfo);
		} else {
			view = new AccountVerifyView(owner.context, owner.mobileInfo, AccountVerifyView.MODE_REGISTER);
		}
		BaseMethod.openView(owner, view);
	}
}
