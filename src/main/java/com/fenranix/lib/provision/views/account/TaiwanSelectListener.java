/*
 * Picker action that sets its AccountVerifyView's dialing code to 886 through setCountry.
 */
package com.fenranix.lib.provision.views.account;

import me.obdatro.daai.ItemAction;

class TaiwanSelectListener implements ItemAction {
	final AccountVerifyView owner;
	
	TaiwanSelectListener(AccountVerifyView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.setCountry(886);
	}
}
