/*
 * Builds and runs the account-binding panel: a slide-in form with account, password and
 * confirmation fields, two agreement rows with tick boxes, and a submit image. Construction calls
 * show, which adds the header, builds the form into the inherited scroll view, plays the slide-in
 * animation and registers a BindApiCallback for the "api_sdkuser_regbind_bind" notification. Click
 * handling lives in separate listener classes that are given this view. The receivers registered
 * in show are kept in a list so dismiss can unregister them, and relayout re-centres the form
 * against the current panel width.
 */
package com.fenranix.lib.provision.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenranix.lib.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class BindAccountView extends SlidePanelView {
	/**
	 * Receivers returned by listenNotification; dismiss unregisters each one through the local
	 * broadcast manager.
	 */
	private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	/**
	 * Package-private so BindApiCallback can show its toast with this context.
	 */
	Context context;
	/**
	 * Only stored; the header's back button is decided by the argument passed to show.
	 */
	private boolean hideBackButton;
	/**
	 * When true, closeGame also fires "afterCancelMemberCenterBindAccount".
	 */
	private boolean fromMemberCenter;
	private LinearLayout form;
	/**
	 * Input fields stay null until buildForm runs; hideKeyboard needs all three of them to exist.
	 */
	EditText accountField;
	EditText passwordField;
	EditText confirmField;
	/**
	 * Both tick images start with the "tick_box" drawable.
	 */
	ImageView serviceTick;
	ImageView personTick;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the view, normally
	 * the UI thread. BindApiCallback posts the delayed afterAccountBind notification through it.
	 */
	Handler handler = new Handler();
	
	/**
	 * Agreement flags start false, the Java default for boolean fields.
	 */
	boolean personAgreed;
	boolean serviceAgreed;
	/**
	 * The header shows a back button unless hideBackButton is set.
	 */
	public BindAccountView(Context context, boolean hideBackButton, boolean fromMemberCenter) {
		super(context);
		this.context = context;
		this.hideBackButton = hideBackButton;
		this.fromMemberCenter = fromMemberCenter;
		// show runs inside the constructor, so the header, form and receiver all exist once the
		// view is created. Calling show again would build a second form and register a second
		// receiver.
		show(!hideBackButton);
	}
	/**
	 * Centres the form horizontally: the left padding is half the space panelWidth leaves beside
	 * the scaled 274-wide form. For example, panelWidth 474 with getScaleSize(274) returning 274
	 * gives a padding of 100. A panel narrower than the form gives a negative padding.
	 */
	private void adjustPadding() {
		scrollView.setPadding((panelWidth - BaseMethod.getScaleSize(274)) / 2, 0, 0, 0);
	}

	/**
	 * Each input row overlays an EditText on a 274x35 label image. The field sits in a narrower
	 * RelativeLayout, which is added to the same RelativeLayout as the image and shifted right by
	 * a computed left margin. Rows are added to form from top to bottom, and form goes into
	 * scrollView last.
	 */
	private void buildForm() {
		form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setLayoutParams(BaseMethod.initLinearLayoutParams(BaseMethod.getScaleSize(274), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		// adjustPadding is also called from relayout, so the scroll view padding keeps in step
		// with panelWidth.
		adjustPadding();
		
		LinearLayout accountInputLayout = new LinearLayout(context);
		accountInputLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		accountInputLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(10), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5));
		
		RelativeLayout accountInputLeftSide = new RelativeLayout(context);
		accountInputLeftSide.setLayoutParams(BaseMethod.initLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0,0,0,0));
		
		ImageView accountLabel = new ImageView(context);
		accountLabel.setImageResource(BaseMethod.getDrawable("id_textin"));
		RelativeLayout.LayoutParams accountLabelParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(274), BaseMethod.getScaleSize(35));
		accountLabel.setLayoutParams(accountLabelParams);
		accountInputLeftSide.addView(accountLabel);
		
		accountInputLayout.addView(accountInputLeftSide);
		RelativeLayout accountInputRightSide = new RelativeLayout(context);
		RelativeLayout.LayoutParams accountInputParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(220), ViewGroup.LayoutParams.WRAP_CONTENT);
		accountInputRightSide.setLayoutParams(accountInputParams);
		
		// basePadding is half the gap between the 274-wide label and the 220-wide field container.
		// leftMargin adds that same half-gap again, so the field starts getScaleSize(274) minus
		// getScaleSize(220) from the left edge. At scale 1 this is 27 + 27 = 54.
		int basePadding = (BaseMethod.getScaleSize(274) - accountInputRightSide.getLayoutParams().width) / 2;
		accountInputParams.leftMargin = ((accountLabel.getLayoutParams().width - accountInputRightSide.getLayoutParams().width) / 2) + basePadding;
		accountField = new EditText(context);
		accountField.setSingleLine();
		// The transparent background lets the label image behind the field show through; the text
		// and hint are drawn in white on top of it.
		accountField.setBackgroundColor(Color.TRANSPARENT);
		accountField.setTextSize(14f);
		accountField.setTextColor(Color.WHITE);
		accountField.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		accountField.setHint("\u8acb\u8f38\u51655-20\u500b\u82f1\u6587\u6216\u6578\u5b57");
		accountField.setHintTextColor(Color.WHITE);
		accountInputRightSide.addView(accountField);
		// The field container joins the label image's RelativeLayout and is drawn over the image.
		// Its leftMargin was already set on the params before it was added.
		accountInputLeftSide.addView(accountInputRightSide);
		form.addView(accountInputLayout);

		LinearLayout passwordInputLayout = new LinearLayout(context);
		passwordInputLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		passwordInputLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5));
		
		RelativeLayout passwordInputLeftSide = new RelativeLayout(context);
		passwordInputLeftSide.setLayoutParams(BaseMethod.initLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0,0,0,0));
		
		ImageView passwordLabel = new ImageView(context);
		passwordLabel.setImageResource(BaseMethod.getDrawable("pass_textin"));
		RelativeLayout.LayoutParams passwordLabelParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(274), BaseMethod.getScaleSize(35));
		passwordLabel.setLayoutParams(passwordLabelParams);
		
		passwordInputLeftSide.addView(passwordLabel);
		passwordInputLayout.addView(passwordInputLeftSide);
		RelativeLayout passwordInputRightSide = new RelativeLayout(context);
		RelativeLayout.LayoutParams passwordInputParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(220), ViewGroup.LayoutParams.WRAP_CONTENT);
		passwordInputRightSide.setLayoutParams(passwordInputParams);
		// Same centring arithmetic as the account row, which also gives 54 at scale 1.
		basePadding = (BaseMethod.getScaleSize(274) - passwordInputRightSide.getLayoutParams().width) / 2;
		passwordInputParams.leftMargin = ((passwordLabel.getLayoutParams().width - passwordInputRightSide.getLayoutParams().width) / 2) + basePadding;
		passwordField = new EditText(context);
		passwordField.setSingleLine();
		passwordField.setBackgroundColor(Color.TRANSPARENT);
		// Masks the typed characters; the confirmation field uses the same transformation.
		passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordField.setTextColor(Color.WHITE);
		passwordField.setTextSize(14f);
		passwordField.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		passwordField.setHint("\u8acb\u8f38\u51656-20\u500b\u82f1\u6587\u6216\u6578\u5b57\u5b57\u5143");
		passwordField.setHintTextColor(Color.WHITE);
		passwordInputRightSide.addView(passwordField);
		passwordInputLeftSide.addView(passwordInputRightSide);
		form.addView(passwordInputLayout);
		
		LinearLayout confirmInputLayout = new LinearLayout(context);
		confirmInputLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		confirmInputLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5));
		
		RelativeLayout confirmInputLeftSide = new RelativeLayout(context);
		confirmInputLeftSide.setLayoutParams(BaseMethod.initLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0,0,0,0));
		
		ImageView confirmLabel = new ImageView(context);
		confirmLabel.setImageResource(BaseMethod.getDrawable("recheck_pass"));
		RelativeLayout.LayoutParams confirmLabelParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(274), BaseMethod.getScaleSize(35));
		confirmLabel.setLayoutParams(confirmLabelParams);
		
		confirmInputLeftSide.addView(confirmLabel);
		confirmInputLayout.addView(confirmInputLeftSide);
		RelativeLayout confirmInputRightSide = new RelativeLayout(context);
		// The confirm container is 190 wide, so at scale 1 basePadding is 42 and leftMargin is 84.
		// This field therefore starts further right than the other two.
		RelativeLayout.LayoutParams confirmInputParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(190), ViewGroup.LayoutParams.WRAP_CONTENT);
		confirmInputRightSide.setLayoutParams(confirmInputParams);
		
		basePadding = (BaseMethod.getScaleSize(274) - confirmInputRightSide.getLayoutParams().width) / 2;
		confirmInputParams.leftMargin = ((confirmLabel.getLayoutParams().width - confirmInputRightSide.getLayoutParams().width) / 2) + basePadding;
		confirmField = new EditText(context);
		confirmField.setSingleLine();
		confirmField.setBackgroundColor(Color.TRANSPARENT);
		confirmField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		confirmField.setTextColor(Color.WHITE);
		confirmField.setTextSize(14f);
		confirmField.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		confirmInputRightSide.addView(confirmField);
		
		confirmField.setHint("\u8acb\u518d\u8f38\u5165\u4e0a\u8ff0\u5bc6\u78bc\u9032\u884c\u78ba\u8a8d");
		confirmField.setHintTextColor(Color.WHITE);
		confirmInputLeftSide.addView(confirmInputRightSide);
		form.addView(confirmInputLayout);
		
		LinearLayout serviceRowLayout = new LinearLayout(context);
		// The row width equals the form width, so the leftMargin computed for it below always
		// works out to zero.
		LinearLayout.LayoutParams serviceRowParams = new LinearLayout.LayoutParams(BaseMethod.getScaleSize(274), BaseMethod.getScaleSize(35));
		serviceRowLayout.setLayoutParams(serviceRowParams);
		serviceRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0));
		
		// A 36x36 touch container holds a 16x16 tick image placed 10 in from the container's top
		// and left edges.
		RelativeLayout boxContainer = BaseMethod.createContainer(36, 36, 0, 0, 0, 0);
		serviceTick = new ImageView(context);
		serviceTick.setImageResource(BaseMethod.getDrawable("tick_box"));
		RelativeLayout.LayoutParams tickParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(16), BaseMethod.getScaleSize(16));
		serviceTick.setLayoutParams(tickParams);
		tickParams.leftMargin = BaseMethod.getScaleSize(10);
		tickParams.topMargin = BaseMethod.getScaleSize(10);
		boxContainer.addView(serviceTick);
		serviceRowLayout.addView(boxContainer);
		// The row itself is clickable but has no listener. Taps on the tick container go to
		// TickToggleListener, and taps on the label container go to ServicesClickListener.
		serviceRowLayout.setClickable(true);
		boxContainer.setOnClickListener(new TickToggleListener(this));
		
		RelativeLayout serviceLabelContainer = BaseMethod.createContainer(87, 36, 0, 0, 0, 0);
		ImageView memberLabel = new ImageView(context);
		memberLabel.setImageResource(BaseMethod.getDrawable("member_service"));
		RelativeLayout.LayoutParams memberLabelParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(87), BaseMethod.getScaleSize(16));
		memberLabel.setLayoutParams(memberLabelParams);
		memberLabelParams.topMargin = BaseMethod.getScaleSize(10);
		serviceLabelContainer.setClickable(true);
		serviceLabelContainer.setOnClickListener(new ServicesClickListener(this));
		serviceLabelContainer.addView(memberLabel);
		
		// Always zero, since the row is exactly getScaleSize(274) wide.
		serviceRowParams.leftMargin = (BaseMethod.getScaleSize(274) - serviceRowLayout.getLayoutParams().width) / 2;
		serviceRowLayout.addView(serviceLabelContainer);
		form.addView(serviceRowLayout);
		
		LinearLayout personRowLayout = new LinearLayout(context);
		LinearLayout.LayoutParams personRowParams = new LinearLayout.LayoutParams(BaseMethod.getScaleSize(274), BaseMethod.getScaleSize(35));
		personRowLayout.setLayoutParams(personRowParams);
		personRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0));
		
		RelativeLayout personBoxContainer = BaseMethod.createContainer(36, 36, 0, 0, 0, 0);
		personTick = new ImageView(context);
		personTick.setImageResource(BaseMethod.getDrawable("tick_box"));
		RelativeLayout.LayoutParams personTickParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(16), BaseMethod.getScaleSize(16));
		personTick.setLayoutParams(personTickParams);
		personTickParams.topMargin = BaseMethod.getScaleSize(10);
		personTickParams.leftMargin = BaseMethod.getScaleSize(10);
		personBoxContainer.addView(personTick);
		personRowLayout.addView(personBoxContainer);
		personRowLayout.setClickable(true);
		// As in the service row, the click listener is on the tick container.
		personBoxContainer.setOnClickListener(new ConsentToggleListener(this));
		
		RelativeLayout personLabelContainer = BaseMethod.createContainer(101, 36, 0, 0, 0, 0);
		ImageView personLabel = new ImageView(context);
		personLabel.setImageResource(BaseMethod.getDrawable("person_agree"));
		RelativeLayout.LayoutParams personLabelParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(101), BaseMethod.getScaleSize(16));
		personLabelParams.topMargin = BaseMethod.getScaleSize(10);
		personLabel.setLayoutParams(personLabelParams);
		// Unlike the service row, the listener is on the label image itself. Only the 101x16 image
		// reacts to taps, not its 101x36 container.
		personLabel.setClickable(true);
		personLabel.setOnClickListener(new PrivacyClickListener(this));
		
		personLabelContainer.addView(personLabel);
		
		// Also always zero, because the row spans the full form width.
		personRowParams.leftMargin = (BaseMethod.getScaleSize(274) - personRowLayout.getLayoutParams().width) / 2;
		personRowLayout.addView(personLabelContainer);
		form.addView(personRowLayout);
		
		LinearLayout submitInputLayout = new LinearLayout(context);
		submitInputLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		submitInputLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5));
		
		RelativeLayout footerLayout = new RelativeLayout(context);
		footerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView submitButton = new ImageView(context);
		submitButton.setImageResource(BaseMethod.getDrawable("bindid_btn"));
		RelativeLayout.LayoutParams submitButtonParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(274), BaseMethod.getScaleSize(35));
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setClickable(true);
		// Submission is handled by BindSubmitListener, which is given this view.
		submitButton.setOnClickListener(new BindSubmitListener(this));
		footerLayout.addView(submitButton);
		
		submitInputLayout.addView(footerLayout);
		form.addView(submitInputLayout);
		
		// The finished form becomes the content of the inherited scrollView.
		scrollView.addView(form);
	}
	
	/**
	 * Passes each field's window token to the input method manager to hide the soft keyboard; flag
	 * 0 adds no extra hide conditions. Call it only after the form is built, or the field
	 * references are still null.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText[] views = {accountField, passwordField, confirmField};
		for (EditText view : views) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Order: the header comes first, then the form, then the animation on the built view, and last
	 * the receiver registration. That way the bind reply is handled by a BindApiCallback bound to
	 * this view.
	 */
	public void show(boolean showBackButton) {
		// The header gets the title image at 216x27; showBackButton controls whether the back
		// button appears.
		addHeaderButtons(showBackButton, createIcon(BaseMethod.getDrawable("blandid_title"), 216, 27), true);
		buildForm();
		BaseMethod.applyAnimation(this, AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right")), null);
		// Each call to show adds one more receiver to the list.
		receivers.add(BaseMethod.listenNotification("api_sdkuser_regbind_bind", new BindApiCallback(this)));
	}
	@Override
	protected void relayout() {
		super.relayout();
		// Re-centres the form using panelWidth as it stands after the superclass relayout.
		adjustPadding();
	}
	
	@Override
	public void closeGame() {
		super.closeGame();
		// Only panels opened with fromMemberCenter report the cancel, with a null payload.
		if (fromMemberCenter) {
			BaseMethod.fireNotification("afterCancelMemberCenterBindAccount", null);
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// Unregisters every receiver collected by show; the list itself keeps its entries.
		for (int i = 0; i < receivers.size(); i++) {
			BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
		}
	}
}
