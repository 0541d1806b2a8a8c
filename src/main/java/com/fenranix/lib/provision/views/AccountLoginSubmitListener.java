package com.fenranix.lib.provision.views;

import android.view.View;

/**
 * Forwards taps on the login button to submitLogin, which checks the fields and repeat taps.
 */
class AccountLoginSubmitListener implements View.OnClickListener {
    final AccountLoginView owner;

    AccountLoginSubmitListener(AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitLogin();
    }
}
