/*
 * Dialog button handler that closes the dialog, whichever button was pressed.
 */
package com.fenranix.lib;

import android.content.DialogInterface;

class AlertButtonListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
