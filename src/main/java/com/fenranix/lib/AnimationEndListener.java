/*
 * Adapts Android's three-method animation listener to the single AnimationCallback hook. Only the
 * end event is forwarded; start and repeat are left empty.
 */
package com.fenranix.lib;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    // May be null: the animation then ends without a callback.
    final AnimationCallback callback;

    AnimationEndListener(AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
