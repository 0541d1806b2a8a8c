/*
 * Click listener that calls the owning panel's closeGame, so subclass overrides such as
 * notification firing also run.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.View.OnClickListener;

class CancelClickListener implements OnClickListener {
	final SlidePanelView outer;
    CancelClickListener(SlidePanelView owner) {
		outer = owner;
	}
	@Override
	public void onClick(View v) {
		outer.closeGame();
	}
}
