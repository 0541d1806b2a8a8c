/*
 * Sends the change-email request for the typed address when the confirm button on the change
 * screen is tapped.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

class EmailConfirmClickListener implements View.OnClickListener {
    final EmailBindView owner;

    EmailConfirmClickListener(EmailBindView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestEmailChange();
    }
}
