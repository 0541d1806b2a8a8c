/*
 * Dialog click handler that fires the afterCancelMemberCenterBindAccount notification, with no
 * payload, for whichever button is pressed.
 */
package com.fenranix.lib.provision;

import android.content.DialogInterface;

import com.fenranix.lib.BaseMethod;

final class CancelBindDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        BaseMethod.fireNotification("afterCancelMemberCenterBindAccount", null);
    }
}
