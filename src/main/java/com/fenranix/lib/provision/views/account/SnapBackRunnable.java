/*
 * Runs after the corner animation: it clears the view's animating flag and writes the snap target
 * into the saved layout params, so the icon rests on the corner.
 */
package com.fenranix.lib.provision.views.account;

import android.widget.RelativeLayout;

class SnapBackRunnable implements Runnable {
    final FloatWindowView view;
    final RelativeLayout.LayoutParams params;

    SnapBackRunnable(FloatWindowView view, RelativeLayout.LayoutParams params) {
        this.view = view;
        this.params = params;
    }

    @Override
    public void run() {
        view.animating = false;
        params.leftMargin = view.snapTarget.x;
        params.topMargin = view.snapTarget.y;
        view.setLayoutParams(params);
    }
}
