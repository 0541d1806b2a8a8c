/*
 * Click listener that flips the register view's personAgreed flag.
 */
package com.fenranix.lib.provision.views;

import android.view.View;
import android.view.View.OnClickListener;

import com.fenranix.lib.BaseMethod;

class PersonAgreeToggleListener implements OnClickListener {
	final RegisterView outer;
    PersonAgreeToggleListener(RegisterView owner) {
		outer = owner;
	}
	@Override
	public void onClick(View v) {
		if (outer.personAgreed) {
			outer.personAgreed = false;
		} else {
			outer.personAgreed = true;
		}
		
		// The image follows the flag's new value: "tick_in" when it is now true and "tick_box"
		// when false, so the tick and the flag stay in step.
		if (outer.personAgreed) {
			outer.personTick.setImageResource(BaseMethod.getDrawable("tick_in"));
		} else {
			outer.personTick.setImageResource(BaseMethod.getDrawable("tick_box"));
		}
	}
}
