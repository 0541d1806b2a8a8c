/*
 * Forwards a tap on the country row to its AccountVerifyView's showCountryPicker.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

class CountryPickClickListener implements View.OnClickListener {
	final AccountVerifyView owner;
	
	CountryPickClickListener(AccountVerifyView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.showCountryPicker();
	}
}
