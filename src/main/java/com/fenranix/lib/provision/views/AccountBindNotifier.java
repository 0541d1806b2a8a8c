/*
 * Delayed task that fires the afterAccountBind notification with the raw "info" entry of the bind
 * callback's result.
 */
package com.fenranix.lib.provision.views;

import com.fenranix.lib.BaseMethod;

class AccountBindNotifier implements Runnable {
	final BindApiCallback outer;
    AccountBindNotifier(BindApiCallback owner) {
		outer = owner;
	}
	@Override
	public void run() {
		BaseMethod.fireNotification("afterAccountBind", outer.getInfo().get("info"));
	}
}
