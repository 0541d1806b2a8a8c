/*
 * Picker action that sets its AccountVerifyView's dialing code to 853 through setCountry.
 */
package com.fenranix.lib.provision.views.account;

import me.obdatro.daai.ItemAction;

class MacauSelectListener implements ItemAction {
	final AccountVerifyView owner;
	
	MacauSelectListener(AccountVerifyView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.setCountry(853);
	}
}
