/*
 * Dialog button handler that opens the account dialog through GameProxy with both flags set to
 * true.
 */
package com.fenranix.lib.provision;

import android.content.DialogInterface;

final class ConfirmBindDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GameProxy.openAccountDialog(true, true);
    }
}
