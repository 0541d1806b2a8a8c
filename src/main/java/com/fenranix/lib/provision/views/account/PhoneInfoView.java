/*
 * Shows a read-only panel with the bound mobile number and two buttons. Both buttons open an
 * AccountVerifyView with this panel's info, one in verify mode and one in bind mode. The
 * constructor stores context and info and adds the header; buildFields then fills a centred
 * vertical column inside scrollView. context and info are package-private because the two button
 * listeners read them. dismiss also unregisters every receiver in receivers from the local
 * broadcast manager.
 */
package com.fenranix.lib.provision.views.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.views.SlidePanelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneInfoView extends SlidePanelView {
	Context context;
	JSONObject info;
	private LinearLayout fieldContainer;
	private EditText accountField;
	private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	private int fieldWidth = 274;

	public PhoneInfoView(Context context, JSONObject info) {
		super(context);
		this.context = context;
		// info must be set and non-null before buildFields, which reads it without a null check.
		this.info = info;
		ImageView header = createIcon(BaseMethod.getDrawable("account_att_tittle"), 157, 27);
		addHeaderButtons(true, header, true);
		
		buildFields();
		Animation animation = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right"));
		BaseMethod.applyAnimation(this, animation, null);
	}

	private void applyPadding() {
		// Same centring as AccountVerifyView: the left padding is half of what panelWidth leaves
		// after the scaled column.
		int leftPadding = (this.panelWidth - BaseMethod.getScaleSize(this.fieldWidth)) / 2;
		this.scrollView.setPadding(leftPadding, 0, 0, 0);
	}

	private void buildFields() {
		this.fieldContainer = new LinearLayout(this.context);
		this.fieldContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = BaseMethod.initLinearLayoutParams(BaseMethod.getScaleSize(this.fieldWidth),
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
		this.fieldContainer.setLayoutParams(params);
		applyPadding();
		BaseMethod.initAccountField(this.accountField, this.fieldWidth, this.fieldContainer);
		// Each helper receives fieldContainer, so the call order sets the row order: account,
		// header button, number, verify, bind.
		BaseMethod.initButton(BaseMethod.getDrawable("att_phone_2"), this.fieldWidth, null, this.fieldContainer);
		EditText mobileField = new EditText(this.context);
		mobileField.setSingleLine();
		mobileField.setEnabled(false);
		
		// An info value of false leaves the field empty. Any other value is read as a nested
		// object holding mobile; optString turns a nested object into JSON text, which never
		// equals "false".
		if (info.optString("info") != null && !info.optString("info").equals("false")) {
			String mobile = info.optJSONObject("info").optString("mobile");
			mobileField.setText(mobile);
		}
		
		BaseMethod.inputField(BaseMethod.getDrawable("phonev2_1"), this.fieldWidth, mobileField, false,
				this.fieldContainer, 140);
		OpenVerifyClickListener verifyClick = new OpenVerifyClickListener(this);
		BaseMethod.initButton(BaseMethod.getDrawable("phonev2_2"), this.fieldWidth, verifyClick, this.fieldContainer);
		OpenBindClickListener bindClick = new OpenBindClickListener(this);
		BaseMethod.initButton(BaseMethod.getDrawable("phonev2_3"), this.fieldWidth, bindClick, this.fieldContainer);
		this.scrollView.addView(this.fieldContainer);
	}
	@Override
    protected void restoreView(ViewGroup currentView) {
		super.restoreView(currentView);
		if (currentView instanceof AccountAuthView) {
			((AccountAuthView) currentView).resetAuth();
		}
	}
	@Override
	protected void relayout() {
		super.relayout();
		// Re-centres the column after the superclass relayout.
		applyPadding();
	}
	@Override
	public void dismiss() {
		super.dismiss();
		for (int i = 0; i < this.receivers.size(); i++) {
			BaseMethod.getLocalBroadcastManager().unregisterReceiver(this.receivers.get(i));
		}
	}
}
