/*
 * Continues the flow when the message dialog's positive button is pressed, by calling goNext on
 * its AccountVerifyView.
 */
package com.fenranix.lib.provision.views.account;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final AccountVerifyView owner;
	
	DialogOkListener(AccountVerifyView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.goNext();
	}
}
