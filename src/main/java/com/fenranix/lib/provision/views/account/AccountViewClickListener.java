/*
 * Opens the account verification panel from the index view on a tap. The transitioning flag is set
 * first, so further taps do nothing while it stays set.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

import com.fenranix.lib.BaseMethod;

class AccountViewClickListener implements View.OnClickListener {
    final AccountIndexView accountView;

    AccountViewClickListener(AccountIndexView accountView) {
        super();

        this.accountView = accountView;
    }

    @Override
    public void onClick(View v) {
        if(!accountView.transitioning){
            accountView.transitioning = true;
            AccountAuthView  accountAuth = new AccountAuthView(accountView.context);
            BaseMethod.openView(accountView, accountAuth);
        }
    }
}
