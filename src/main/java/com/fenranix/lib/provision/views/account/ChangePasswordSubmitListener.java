/*
 * Forwards a tap on the submit button to the owner's submitChange, which does all validation and
 * sends the request.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

class ChangePasswordSubmitListener implements View.OnClickListener {
    final ChangePasswordView owner;

    ChangePasswordSubmitListener(ChangePasswordView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitChange();
    }
}
