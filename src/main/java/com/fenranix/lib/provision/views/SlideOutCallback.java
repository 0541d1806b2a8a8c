/*
 * Moves the view of the given BindNavClickListener fully off-screen when its slide-out animation
 * ends. It sets a negative left margin equal to the current orientation width.
 */
package com.fenranix.lib.provision.views;

import android.widget.RelativeLayout;

import com.fenranix.lib.AnimationCallback;
import com.fenranix.lib.BaseMethod;

	class SlideOutCallback implements AnimationCallback {

		final BindNavClickListener listener;

		SlideOutCallback(BindNavClickListener listener) {
			this.listener = listener;
		}

		/**
		 * Moves the view off-screen to the left.
		 */
		@Override
		public void onAnimationEnd() {
			RelativeLayout.LayoutParams post_params;
			post_params = (RelativeLayout.LayoutParams) listener.view.getLayoutParams();
			post_params.leftMargin = -BaseMethod.returnOrietationWidth();
			listener.view.setLayoutParams(post_params);
		}
	}
