/*
 * Bind-screen send button; it calls requestEmailChange, the same request the change screen's
 * confirm button makes.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

class EmailSendClickListener implements View.OnClickListener {
    final EmailBindView owner;

    EmailSendClickListener(EmailBindView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestEmailChange();
    }
}
