/*
 * Click handler that broadcasts the named notification through BaseMethod on each tap, with null
 * as its info.
 */
package com.fenranix.lib;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final String notification;

    ButtonClickListener(String notification) {
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        BaseMethod.fireNotification(notification, null);
    }
}
