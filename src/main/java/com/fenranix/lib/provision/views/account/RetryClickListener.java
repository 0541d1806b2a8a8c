package com.fenranix.lib.provision.views.account;

import android.view.View;

/**
 * Calls openWebsite on every tap, with no transitioning guard.
 */
class RetryClickListener implements View.OnClickListener {
    final AccountIndexView accountView;

    RetryClickListener(AccountIndexView accountView) {
        super();

        this.accountView = accountView;
    }

    @Override
    public void onClick(View v) {
        accountView.openWebsite();
    }
}
