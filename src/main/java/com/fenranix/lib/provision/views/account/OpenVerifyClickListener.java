/*
 * Opens an AccountVerifyView in verify mode on top of a PhoneInfoView, passing that view's context
 * and info unchanged.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

import com.fenranix.lib.BaseMethod;

class OpenVerifyClickListener implements View.OnClickListener {
	final PhoneInfoView owner;
	
	OpenVerifyClickListener(PhoneInfoView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		BaseMethod.openView(owner, new AccountVerifyView(owner.context, owner.info, AccountVerifyView.MODE_VERIFY));		
	}
}
