/*
 * Confirm button of the mailbox dialog shown after a successful change request; it reaches the
 * EmailBindView through the callback and opens the verify screen.
 */
package com.fenranix.lib.provision.views.account;

import android.content.DialogInterface;

class EmailChangeDialogListener implements DialogInterface.OnClickListener {
    final EmailChangeCallBack owner;

    EmailChangeDialogListener(EmailChangeCallBack owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.openVerifyView();
    }
}
