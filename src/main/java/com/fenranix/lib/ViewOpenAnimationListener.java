package com.fenranix.lib;

import android.widget.RelativeLayout;

import com.fenranix.lib.provision.views.SlidePanelView;

class ViewOpenAnimationListener implements AnimationCallback {
    final SlidePanelView view;

    ViewOpenAnimationListener(SlidePanelView view) {
        this.view = view;
    }

    /**
     * Parks the view that slid out one orientation width off the left edge.
     */
    @Override
    public void onAnimationEnd() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = -BaseMethod.returnOrietationWidth();
        view.setLayoutParams(params);
    }
}
