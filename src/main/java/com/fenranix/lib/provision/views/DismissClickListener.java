/*
 * Click listener that calls the owning panel's dismiss, which in the bind and web panels also
 * unregisters their receivers.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener {
	final SlidePanelView outer;
    DismissClickListener(SlidePanelView owner) {
		outer = owner;
	}
	@Override
	public void onClick(View v) {
		outer.dismiss();
	}
}
