/*
 * Picker action that sets its AccountVerifyView's dialing code to 65 through setCountry.
 */
package com.fenranix.lib.provision.views.account;

import me.obdatro.daai.ItemAction;

class SingaporeSelectListener implements ItemAction {
	final AccountVerifyView owner;
	
	SingaporeSelectListener(AccountVerifyView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.setCountry(65);
	}
}
