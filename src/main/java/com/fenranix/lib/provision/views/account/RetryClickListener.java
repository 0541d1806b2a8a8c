package com.fenranix.lib.provision.views.account;

import android.view.View;

/**
 * Calls openWebsite on every tap, with no transitioning guard.
 */
class RetryClickListener implements View.OnClickListener {
    final AccountIndexView accountView;

    RetryClickListener(AccountIndexView idx) {
        super();

        this.accountView = idx;
    }

    @Override
    public void onClick(View v) {
        accountView.openWebsite();
    }
}
