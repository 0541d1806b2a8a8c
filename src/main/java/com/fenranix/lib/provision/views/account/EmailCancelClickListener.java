/*
 * Closes the change-email screen by calling the owner's dismiss when the cancel button is tapped.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

class EmailCancelClickListener implements View.OnClickListener {
    final EmailBindView owner;

    EmailCancelClickListener(EmailBindView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
