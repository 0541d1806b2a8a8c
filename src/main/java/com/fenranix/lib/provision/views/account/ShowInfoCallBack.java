/*
 * Passes the raw info string from an API reply to its AccountAuthView's showAccount, without
 * parsing it.
 */
package com.fenranix.lib.provision.views.account;

import com.fenranix.lib.ApiCallBack;

import java.util.Map;

class ShowInfoCallBack extends ApiCallBack {
	final AccountAuthView owner;
	
	ShowInfoCallBack(AccountAuthView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Map<String, Object> info = getInfo();
		String message = (String) info.get("info");
		owner.showAccount(message);
	}
}
