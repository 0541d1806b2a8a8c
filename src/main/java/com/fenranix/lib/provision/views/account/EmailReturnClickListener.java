/*
 * Return button on the verify screen: unless owner.transitioning is set, it sets the flag and
 * calls popAll on the owner, so further taps are ignored.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

class EmailReturnClickListener implements View.OnClickListener {
    final EmailBindView owner;

    EmailReturnClickListener(EmailBindView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(!owner.transitioning) {
            owner.transitioning = true;
            owner.popAll();
        }
    }
}
