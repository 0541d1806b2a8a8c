/*
 * Picker action that sets its AccountVerifyView's dialing code to 60 through setCountry.
 */
package com.fenranix.lib.provision.views.account;

import me.obdatro.daai.ItemAction;

class MalaysiaSelectListener implements ItemAction {
	final AccountVerifyView owner;
	
	MalaysiaSelectListener(AccountVerifyView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.setCountry(60);
	}
}
