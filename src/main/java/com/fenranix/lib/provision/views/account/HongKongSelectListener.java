/*
 * Picker action that sets its AccountVerifyView's dialing code to 852 through setCountry.
 */
package com.fenranix.lib.provision.views.account;

import me.obdatro.daai.ItemAction;

class HongKongSelectListener implements ItemAction {
	final AccountVerifyView owner;
	
	HongKongSelectListener(AccountVerifyView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.setCountry(852);
	}
}
