/*
 * Opens the email panel from an AccountAuthView. It shows a BoundEmailView with the stored email
 * info when mail is authed, and otherwise an EmailBindView in bind mode with no info.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.views.SlidePanelView;

class OpenEmailClickListener implements View.OnClickListener {
	final AccountAuthView owner;
	
	OpenEmailClickListener(AccountAuthView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// Same tap guard as OpenPhoneClickListener: repeat taps during a transition do nothing.
		if (owner.transitioning) {
			return;
		}
		// Set before the new view is built, so every tap after this one returns early until the
		// flag is cleared.
		owner.transitioning = true;
		SlidePanelView view;
		if (owner.mailAuthed) {
			view = new BoundEmailView(owner.context, owner.emailInfo);
		} else {
			view = new EmailBindView(owner.context, null, EmailBindView.MODE_BIND);
		}
		BaseMethod.openView(owner, view);
	}
}
