package com.fenranix.lib;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.fenranix.lib.provision.views.SlidePanelView;

class TranslateAnimationListener implements Animation.AnimationListener {
    final SlidePanelView view;
    /**
     * Where the move ends, taken from the margins at its start.
     */
    final int endLeft;
    final int endTop;
    final String notification;

    TranslateAnimationListener(SlidePanelView view, int toXDelta, int toYDelta, String notification) {
        this.view = view;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        this.endLeft = params.leftMargin + toXDelta;
        this.endTop = params.topMargin + toYDelta;
        this.notification = notification;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * The animation only drew the view shifted, so the shift is moved into the margins, after
     * clearing the animation so that it is not applied twice.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        BaseMethod.updatePosition(view, endLeft, endTop);
        if (notification != null) {
            BaseMethod.fireNotification(notification, null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
