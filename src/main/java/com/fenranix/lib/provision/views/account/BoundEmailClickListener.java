/*
 * Handles a tap on the bound-email screen's change button: unless owner.transitioning is already
 * set, it sets the flag and opens an EmailBindView in MODE_CHANGE over the owner.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

import com.fenranix.lib.BaseMethod;

class BoundEmailClickListener implements View.OnClickListener {
    final BoundEmailView owner;

    BoundEmailClickListener(BoundEmailView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(!owner.transitioning){
            owner.transitioning = true;
            EmailBindView changeView = new EmailBindView(owner.context, null, EmailBindView.MODE_CHANGE);
            BaseMethod.openView(owner,changeView);
        }
    }
}
