package com.fenranix.lib.provision.views.account;

import com.fenranix.lib.provision.ApiClient;

/**
 * Requests the account status and builds the buttons once it arrives.
 *
 */
class AccountInfoTask implements Runnable{

    final AccountIndexView accountView;
    AccountInfoTask(AccountIndexView accountView) {
        this.accountView = accountView;
    }
	@Override
	public void run() {
		// The callback keeps this task so it can reach the view.
		ApiClient.reportStart(new AccountInfoCallback(this));
	}
}
