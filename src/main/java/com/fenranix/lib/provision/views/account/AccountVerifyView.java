/*
 * Shows a slide-in panel where a code is sent to a mobile number and then checked, in one of three
 * modes set at construction. The constructor stores mode and info, then buildFields lays out the
 * column. The send and verify buttons read mobileField and verifyCodeField and call
 * requestVerifyCode or submitVerifyCode, whose callbacks lead back to handleVerifyResult or
 * showError. countryCode is shared state: it starts at 886, is set from info or the picker, and is
 * sent as text with each request. goNext and dismiss choose how far back to return, based on the
 * mode and an auth flag.
 */
package com.fenranix.lib.provision.views.account;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.views.SlidePanelView;

import me.obdatro.daai.DialogHelper;
import me.obdatro.daai.DialogItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountVerifyView extends SlidePanelView {
	private LinearLayout fieldContainer;
	private EditText accountField;
	/**
	 * Column width before scaling. applyPadding and the field container scale it with
	 * getScaleSize, while the BaseMethod builders receive it raw.
	 */
	private int fieldWidth = 274;
	private Context context;
	
	/**
	 * Package-private so the send and verify click listeners can read the typed text.
	 */
	EditText mobileField;
	EditText verifyCodeField;
	void requestVerifyCode(String mobile) {
		// Only MODE_VERIFY sends true; register and bind both send false. The country goes as
		// text, so 886 is sent as "886".
		boolean isSecureVerify = mode == AccountVerifyView.MODE_VERIFY;
		ApiClient.requestValidation(ProvisionState.getAccount(), mobile, String.valueOf(countryCode), isSecureVerify, null,
				new SendCodeCallBack(this));
	}
	final void submitVerifyCode(String mobile, String code) {
		boolean isSecureVerify = mode == AccountVerifyView.MODE_VERIFY;
		ApiClient.checkValidation(ProvisionState.getAccount(), mobile, String.valueOf(countryCode), isSecureVerify, code, new VerifyCallBack(this, mobile));
	}
	
	/**
	 * Compared with == throughout. Any other value adds no mode button and no mobile row, and it
	 * dismisses through the register branch.
	 */
	public static int MODE_REGISTER = 1;
	public static int MODE_VERIFY = 2;
	public static int MODE_BIND = 3;
	private int mode;
	private JSONObject info;
	private TextView countryText;
	/**
	 * Matches the label set in getMobileCountryView, so an untouched register form sends 886.
	 */
	private int countryCode = 886;
	private boolean authed;
	public AccountVerifyView(Context context, JSONObject info, int mode) {
		super(context);
		this.context = context;
		this.mode = mode;
		this.info = info;
		ImageView header = createIcon(BaseMethod.getDrawable("account_att_tittle"), 157, 27);
		addHeaderButtons(true, header, true);
		// mode and info must already be assigned here, because buildFields branches on both.
		buildFields();
		// Nested info values overwrite the top-level ones buildFields already read. Without a
		// nested object, temp is null and the first lookup throws. The catch then keeps what
		// buildFields set, which is the path the {auth:1} object from goNext takes.
		if (this.info != null) {
			try {
				JSONObject temp = info.optJSONObject("info");
				int country = temp.optInt("country");
				setCountry(country);
				String mobile = temp.optString("mobile");
				mobileField.setText(mobile);
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		Animation animation = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right"));
		BaseMethod.applyAnimation(this, animation, null);
		
	}
	/**
	 * The code is stored even when it is not one of the five cases, and such a code shows an empty
	 * label. countryText exists only in register mode, so in other modes only countryCode changes.
	 */
	void setCountry(int code) {
		String name = "";
		switch (code) {
		case 886:
			name = "台灣";
			break;
		case 852:
			name = "香港";
			break;
		case 853:
			name = "澳門";
			break;
		case 60:
			name = "馬來西亞";
			break;
		case 65:
			name = "新加坡";
			break;
		}
		countryCode = code;
		if (countryText != null) {
			countryText.setText(name);
		}
	}
	void showError(String message) {
		AlertDialog dialog = BaseMethod.getAlertDialog("錯誤", message);
		dialog.show();
	}
	final void handleVerifyResult(String mobile, String message) {
		// Register mode always moves on. Other modes move on at once when the message is empty.
		// Otherwise they show the message and move on only when its button is pressed, through
		// DialogOkListener.
		if (mode != AccountVerifyView.MODE_REGISTER) {
			if (message != null && message.length() > 0) {
				new AlertDialog.Builder(context).setMessage(message).setPositiveButton("確定", new DialogOkListener(this))
						.show();
			} else {
				goNext();
			}
		} else {
			goNext();
		}
	}
	final void goNext() {
		// Bind mode chains into a register-mode panel whose info has auth 1. That panel's dismiss
		// reads it with optString as "1" and returns to depth 3.
		if (mode == AccountVerifyView.MODE_BIND) {
			JSONObject info = new JSONObject();
			try {
				info.put("auth", 1);
			} catch (Exception err) {
				err.printStackTrace();
			}
			BaseMethod.openView(this, new AccountVerifyView(context, info, MODE_REGISTER));
		} else {
			returnToDepth2();
		}
		
	}
	private RelativeLayout getMobileCountryView() {
		RelativeLayout container = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(100),
				BaseMethod.getScaleSize(35));
		params.leftMargin = BaseMethod.getScaleSize(70);
		container.setLayoutParams(params);
		ImageView bg = new ImageView(context);
		bg.setImageResource(BaseMethod.getDrawable("account_phone_selectbar"));
		bg.setLayoutParams(new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT));
		container.addView(bg);
		// The whole row is the tap target. countryText is kept in a field so that setCountry can
		// relabel it.
		container.setClickable(true);
		container.setOnClickListener(new CountryPickClickListener(this));
		countryText = new TextView(context);
		countryText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		countryText.setTextColor(0xff000000);
		countryText.setTextSize(14);
		countryText.setText("台灣");
		countryText.setPadding(BaseMethod.getScaleSize(10), BaseMethod.getScaleSize(7), BaseMethod.getScaleSize(0),
				BaseMethod.getScaleSize(0));
		container.addView(countryText);
		return container;
	}
	private void applyPadding() {
		// Centres the column: a panelWidth of 600 and a scaled width of 274 give a left padding of
		// (600-274)/2 = 163.
		int leftPadding = (panelWidth - BaseMethod.getScaleSize(fieldWidth)) / 2;
		scrollView.setPadding(leftPadding, 0, 0, 0);
	}
	private void buildFields() {
		fieldContainer = new LinearLayout(context);
		fieldContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = BaseMethod.initLinearLayoutParams(BaseMethod.getScaleSize(fieldWidth),
			ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
		fieldContainer.setLayoutParams(params);
		applyPadding();
		BaseMethod.initAccountField(accountField, fieldWidth, fieldContainer);
		// Each helper receives fieldContainer, a vertical LinearLayout, so the order of these
		// calls sets the order of the rows.
		if (mode == MODE_VERIFY || mode == MODE_BIND) {
			BaseMethod.initButton(BaseMethod.getDrawable("att_phone_2"), fieldWidth, null, fieldContainer);
		} else if (mode == MODE_REGISTER) {
			BaseMethod.initButton(BaseMethod.getDrawable("att_phone_1"), fieldWidth, null, fieldContainer);
		}
		mobileField = new EditText(context);
		mobileField.setSingleLine();
		
		if (mode == MODE_REGISTER) {
			RelativeLayout mobileCountryView = getMobileCountryView();
			BaseMethod.inputMobileField(BaseMethod.getDrawable("account_att__16"), fieldWidth, mobileField, false,
					fieldContainer, 100, mobileCountryView);
		} else if (mode == MODE_VERIFY || mode == MODE_BIND) {
			// Verify and bind take the number and country from top-level info keys and lock the
			// field. A missing country key gives 0.
			if (info != null) {
				countryCode = info.optInt("country");
				String mobile = info.optString("mobile");
				mobileField.setText(mobile);      
			}
			mobileField.setEnabled(false);
			BaseMethod.inputField(BaseMethod.getDrawable("phonev2_1"), fieldWidth, mobileField, false, fieldContainer, 140);
		}
		
		SendCodeClickListener sendCode = new SendCodeClickListener(this);
		BaseMethod.initButton(BaseMethod.getDrawable("account_att__21"), fieldWidth, sendCode, fieldContainer);
		verifyCodeField = new EditText(context);
		verifyCodeField.setSingleLine();
		BaseMethod.inputField(BaseMethod.getDrawable("account_verifycode_field"), fieldWidth, verifyCodeField, false,
				fieldContainer, 180);
		VerifyClickListener verifyClick = new VerifyClickListener(this);
		BaseMethod.initButton(BaseMethod.getDrawable("account_att__34"), fieldWidth, verifyClick, fieldContainer);
		scrollView.addView(fieldContainer);
	}
	/**
	 * Each entry's action calls setCountry with the code shown in its label.
	 */
	final void showCountryPicker() {
		List<DialogItem> items = new ArrayList<>();
		items.add(new DialogItem("台灣(+886)", new TaiwanSelectListener(this)));
		items.add(new DialogItem("香港(+852)", new HongKongSelectListener(this)));
		items.add(new DialogItem("澳門(+853)", new MacauSelectListener(this)));
		items.add(new DialogItem("新加坡(+65)", new SingaporeSelectListener(this)));
		items.add(new DialogItem("馬來西亞(+60)", new MalaysiaSelectListener(this)));
		DialogHelper.showChoiceDialog(context, "國碼", items);
	}
	@Override
    protected void restoreView(ViewGroup currentView) {
		super.restoreView(currentView);
		// Panels opened from an AccountAuthView come back to it, and resetAuth is called on it
		// here.
		if (currentView instanceof AccountAuthView) {
			((AccountAuthView) currentView).resetAuth();
		}
	}
	@Override
	protected void relayout() {
		super.relayout();
		// Runs after super.relayout() so the padding uses the panelWidth current at that point.
		applyPadding();
	}
	@Override
	public void dismiss() {
		// Register mode goes to depth 3 when info's auth reads "1", as in the panel goNext opens,
		// and to depth 2 otherwise.
		if (mode == MODE_VERIFY || mode == MODE_BIND) {
			super.dismiss();
		} else {
			if (info != null) {
				String auth = info.optString("auth");
				if (auth != null && auth.equals("1")) {
					authed = true;
				}
			}
			if (authed) {
				super.returnToDepth3();
			} else {
				super.returnToDepth2();
			}
		}
	}
	@Override
	public void returnToDepth2() {
		super.returnToDepth2();
	}
}
