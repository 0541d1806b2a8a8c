/*
 * Handles a tap on the account index by building a ChangePasswordView from the index view's
 * context and passing both views to BaseMethod.openView.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

import com.fenranix.lib.BaseMethod;

/**
 * Opens ChangePasswordView. The transitioning flag stops repeated taps from stacking several
 * views.
 */
class ChangePasswordClickListener implements View.OnClickListener {
    final AccountIndexView accountView;

    ChangePasswordClickListener(AccountIndexView accountView) {
        super();

        this.accountView = accountView;
    }

    @Override
    public void onClick(View v) {
        if(!accountView.transitioning){
            // Set before the view is built and never cleared here, so later taps do nothing until
            // other code resets the flag.
            accountView.transitioning = true;
            ChangePasswordView changePasswordView = new ChangePasswordView(accountView.context);
            BaseMethod.openView(accountView, changePasswordView);
        }
    }
}
