/*
 * Click handler that logs the player out through GameProxy on each tap.
 */
package com.fenranix.lib;

import android.view.View;

import com.fenranix.lib.provision.GameProxy;

class LogoutClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        GameProxy.logout();
    }
}
