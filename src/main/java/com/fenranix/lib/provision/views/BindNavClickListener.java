package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenranix.lib.BaseMethod;

	/**
	 * Slides the login view out to the left and adds a BindAccountView to the same parent. The
	 * transitioning check stops repeated taps from adding more views.
	 */
	class BindNavClickListener implements View.OnClickListener {

		final LoginView view;

		BindNavClickListener(LoginView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (view.transitioning == false) {
				view.transitioning = true;
				Animation animation = AnimationUtils.loadAnimation(view.context,
						BaseMethod.getAnim("out_to_left"));
				BaseMethod.applyAnimation(view, animation, new SlideOutCallback(this));

				BindAccountView bindAccountView = new BindAccountView(view.context, false, false);
				ViewGroup parent = ((ViewGroup) view.getParent());
				parent.addView(bindAccountView);
			}
		}
	}
