/*
 * Forwards each orientation reading, in degrees or ORIENTATION_UNKNOWN, to the panel's
 * updateLayoutForOrientation. rate is the sensor delay given to the superclass.
 */
package com.fenranix.lib.provision.views;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {
	final SlidePanelView outer;
    OrientationListener(SlidePanelView owner, Context context, int rate) {
		super(context, rate);
		outer = owner;
	}
	@Override
	public void onOrientationChanged(int orientation) {
		outer.updateLayoutForOrientation(orientation);
	}
}
