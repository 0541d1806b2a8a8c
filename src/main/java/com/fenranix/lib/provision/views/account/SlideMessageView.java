/*
 * A message bar that starts hidden one bar-height above its place. showMessage sets the text,
 * slides the bar down 40 scaled units over 300 ms, and posts SlideOutRunnable for 3000 ms later.
 * That runnable slides the bar back up and then removes its container. animateOffset keeps the end
 * frame with fillAfter until SlideAnimationListener moves the margin to match.
 */
package com.fenranix.lib.provision.views.account;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenranix.lib.BaseMethod;

public class SlideMessageView extends RelativeLayout {
	private TextView messageText;
	private Context context;
	public SlideMessageView(Context context) {
		super(context);
		this.context = context;
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, BaseMethod.getScaleSize(40));
		// A negative top margin equal to the height hides the bar. Each slide then shifts the
		// margin by +40 or -40 scaled units.
		layout.topMargin = -BaseMethod.getScaleSize(40);
		setLayoutParams(layout);
		ImageView arrow = new ImageView(context);
		arrow.setImageResource(BaseMethod.getDrawable("icon_top"));
		arrow.setLayoutParams(new LayoutParams(BaseMethod.getScaleSize(20), BaseMethod.getScaleSize(20)));
		setPadding(BaseMethod.getScaleSize(10), BaseMethod.getScaleSize(10), 0, 0);
		setBackgroundColor(BaseMethod.colorWithAlpha(0, 0, 0, 0.8f));
		addView(arrow);
		messageText = new TextView(context);
		messageText.setTextColor(Color.WHITE);
		LayoutParams textParams = new LayoutParams(BaseMethod.getScreenSize().x - BaseMethod.getScaleSize(40),
			BaseMethod.getScaleSize(20));
		// The text starts 40 units in, to the right of the 20-unit arrow, and fills the rest of
		// the screen width.
		textParams.leftMargin = BaseMethod.getScaleSize(40);
		messageText.setLayoutParams(textParams);
		addView(messageText);
	}
	final void animateOffset(int offset, int duration) {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, offset);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		anim.setAnimationListener(new SlideAnimationListener(this, offset));
		startAnimation(anim);
	}
	public void showMessage(String message) {
		messageText.setText(message);
		animateOffset(BaseMethod.getScaleSize(40), 300);
		// The 3000 ms delay counts from this call, so the 300 ms slide-in is part of it.
		postDelayed(new SlideOutRunnable(this), 3000);
	}
}
