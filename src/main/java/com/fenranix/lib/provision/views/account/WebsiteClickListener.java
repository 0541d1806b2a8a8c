/*
 * Forwards each tap to openWebsite on the account index view it was built with.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

class WebsiteClickListener implements View.OnClickListener {
    final AccountIndexView accountView;

    WebsiteClickListener(AccountIndexView accountView) {
        super();

        this.accountView = accountView;
    }

    @Override
    public void onClick(View v) {
        accountView.openWebsite();
    }
}
