package com.fenranix.lib.provision;

import android.content.DialogInterface;

import com.fenranix.lib.BaseMethod;

final class CancelBindClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        BaseMethod.fireNotification("afterCancelMemberCenterBindAccount", null);
    }
}
