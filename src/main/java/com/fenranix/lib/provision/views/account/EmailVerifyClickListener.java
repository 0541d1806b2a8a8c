/*
 * Verify-screen button that asks the owner to send the verification request for the shown address.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

class EmailVerifyClickListener implements View.OnClickListener {
    final EmailBindView owner;

    EmailVerifyClickListener(EmailBindView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestVerification();
    }
}
