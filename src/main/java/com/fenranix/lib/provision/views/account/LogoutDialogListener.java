/*
 * Confirm button of the password-changed dialog; tapping it logs the user out through GameProxy,
 * whichever button index is reported.
 */
package com.fenranix.lib.provision.views.account;

import android.content.DialogInterface;

import com.fenranix.lib.provision.GameProxy;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final ChangePasswordCallBack owner;

    LogoutDialogListener(ChangePasswordCallBack owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameProxy.logout();
    }
}
