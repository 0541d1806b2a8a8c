/*
 * Builds the member registration panel as a scrolling column. It holds account, password and
 * confirm fields, two agreement rows with tick boxes and links, and a submit button. The
 * constructor builds the form, plays an in-from-right animation, and registers
 * RegisterResultCallback for the api_sdkuser_regbind_register notification; dismiss unregisters
 * every receiver kept in the list. Listener classes in this package receive this view and read or
 * write its package-private fields directly. The form is centered by left-padding the inherited
 * scrollView, and this padding is recomputed on every relayout.
 */
package com.fenranix.lib.provision.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenranix.lib.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class RegisterView extends SlidePanelView {
	/**
	 * Receivers registered by this view. dismiss unregisters each one from the
	 * LocalBroadcastManager, so any further listenNotification result belongs in this list.
	 */
	private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	/**
	 * Context used to build every child view and to reach the input method service.
	 */
	Context hostContext;
	/**
	 * Terms agreement flag, false until AgreeToggleListener flips it. It must only change together
	 * with serviceTick's image.
	 */
	boolean serviceAgreed;
	/**
	 * Agreement flag for the personal-data row, starting false. That row's tick container is
	 * handed to PersonAgreeToggleListener.
	 */
	boolean personAgreed;
	private LinearLayout contentLayout;
	/**
	 * The inputs and ticks are package-private; AgreeToggleListener, for one, reaches serviceTick
	 * and serviceAgreed directly.
	 */
	EditText accountInput;
	EditText passwordInput;
	EditText confirmInput;
	ImageView serviceTick;
	ImageView personTick;
	/**
	 * Design width of the form, in unscaled units. Every row and background image is
	 * getScaleSize(fieldWidth) wide, and the input offsets are derived from it.
	 */
	private int fieldWidth = 274;
	
	public RegisterView(Context context) {
		super(context);		
		hostContext=context;
		serviceAgreed=false;
		personAgreed=false;
		// The header shows the member_register icon at 164 by 27.
		addHeaderButtons(true, createIcon(BaseMethod.getDrawable("member_register"), 164, 27), true);
		
		// scrollView is inherited from SlidePanelView and receives the finished form.
		buildForm();

		Animation inFromRight = AnimationUtils.loadAnimation(
				context, BaseMethod.getAnim("in_from_right"));		
		// Plays the in_from_right animation on this whole panel.
		BaseMethod.applyAnimation(this, inFromRight,null);
		// Registration replies arrive as this notification. The receiver is kept so dismiss can
		// unregister it; otherwise it would keep running RegisterResultCallback for this view
		// after dismissal.
		receivers.add(BaseMethod.listenNotification("api_sdkuser_regbind_register", new RegisterResultCallback(this)));
	}
	
	/**
	 * Left-pads scrollView so the form sits in the middle. With panelWidth 480 and an unscaled
	 * fieldWidth of 274, the padding is (480 - 274) / 2 = 103.
	 */
	private void centerForm(){
		scrollView.setPadding(
				(this.panelWidth - BaseMethod.getScaleSize(fieldWidth)) / 2, 0, 0, 0);
	}
	
	/**
	 * Builds the form top to bottom. Each field row nests a LinearLayout row, a RelativeLayout
	 * holding the background image, and an input RelativeLayout. The input layout is added after
	 * the image, so the transparent EditText draws on top of it.
	 */
	private void buildForm(){
		
		contentLayout = new LinearLayout(hostContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// The column is fieldWidth wide and fills the height. Horizontal centering comes from
		// scrollView padding, not from gravity.
		contentLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(BaseMethod.getScaleSize(fieldWidth), LayoutParams.FILL_PARENT, 0, 0, 0, 0));
		// Reads panelWidth here during construction, before any relayout.
		centerForm();
		
		//帳號
		//背景
		LinearLayout accountRowLayout= new LinearLayout(hostContext);
		accountRowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		// The first row gets 10 above it; later rows get 5.
		accountRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(10), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(5));
		
		RelativeLayout accountBackLayout = new RelativeLayout(hostContext);
		accountBackLayout.setLayoutParams(BaseMethod.initLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));				
		ImageView textInBg= new ImageView(hostContext);
		textInBg.setImageResource(BaseMethod.getDrawable("id_textin"));
		// The background is fieldWidth by 35, the same size as every field and the submit button.
		textInBg.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth), BaseMethod.getScaleSize(35)));
		accountBackLayout.addView(textInBg);	
				
		accountRowLayout.addView(accountBackLayout);		
		
		// 輸入層
		RelativeLayout accountInputLayout = new RelativeLayout(hostContext);
		// The input area is 220 wide, narrower than the 274 background.
		RelativeLayout.LayoutParams accountInputLayoutParam = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(220), LayoutParams.WRAP_CONTENT);
		accountInputLayout.setLayoutParams(accountInputLayoutParam);
		
		// pad is half the width difference. The margin then adds the same difference again,
		// because the background is also fieldWidth wide. Unscaled, (274 - 220) / 2 = 27 taken
		// twice gives a left margin of 54.
		int pad = (BaseMethod.getScaleSize(fieldWidth)-accountInputLayout.getLayoutParams().width)/2;
		accountInputLayoutParam.leftMargin= pad+(textInBg.getLayoutParams().width-accountInputLayout.getLayoutParams().width)/2;
		
		accountInput=new EditText(hostContext);
		// Single-line with a transparent background, so only the id_textin image shows behind the
		// text.
		accountInput.setSingleLine();
		accountInput.setBackgroundColor(Color.TRANSPARENT);
		accountInput.setTextSize(14);
		accountInput.setTextColor(Color.WHITE);
		accountInput.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		
		accountInputLayout.addView(accountInput);
		
		// The hint states the 5-20 letters-or-digits rule, but this view does not enforce it.
		accountInput.setHint("請輸入5-20個英文或數字");
		accountInput.setHintTextColor(Color.WHITE);
        accountBackLayout.addView(accountInputLayout);
		
		contentLayout.addView(accountRowLayout);
		
		
		//密碼
		LinearLayout passwordRowLayout= new LinearLayout(hostContext);
		passwordRowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		passwordRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(5));
		
		RelativeLayout passwordBackLayout = new RelativeLayout(hostContext);
		passwordBackLayout.setLayoutParams(BaseMethod.initLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));				
		ImageView passwordInBg= new ImageView(hostContext);
		passwordInBg.setImageResource(BaseMethod.getDrawable("pass_textin"));
		passwordInBg.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth), BaseMethod.getScaleSize(35)));
		passwordBackLayout.addView(passwordInBg);	
				
		passwordRowLayout.addView(passwordBackLayout);
		
		// 輸入層
		RelativeLayout passwordInputLayout = new RelativeLayout(hostContext);
		// Same 220 width as the account input, so the password margin is also 54 unscaled.
		RelativeLayout.LayoutParams passwordInputLayoutParam = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(220), LayoutParams.WRAP_CONTENT);
		passwordInputLayout.setLayoutParams(passwordInputLayoutParam);
		
		int passwordPad = (BaseMethod.getScaleSize(fieldWidth)-passwordInputLayout.getLayoutParams().width)/2;
		passwordInputLayoutParam.leftMargin = passwordPad+(passwordInBg.getLayoutParams().width-passwordInputLayout.getLayoutParams().width)/2;
		
		passwordInput = new EditText(hostContext);
		passwordInput.setSingleLine();
		passwordInput.setBackgroundColor(Color.TRANSPARENT);
		// The password transformation masks typed characters; the confirm field below uses the
		// same one.
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordInput.setTextColor(Color.WHITE);
		passwordInput.setTextSize(14);
		passwordInput.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		
		passwordInputLayout.addView(passwordInput);
		
		passwordInput.setHint("請輸入6-20個英文或數字字元");
		passwordInput.setHintTextColor(Color.WHITE);
		passwordBackLayout.addView(passwordInputLayout);
		
		contentLayout.addView(passwordRowLayout);
		
		//再次輸入密碼
		LinearLayout confirmRowLayout= new LinearLayout(hostContext);
		confirmRowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		confirmRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(5));
		
		RelativeLayout confirmBackLayout = new RelativeLayout(hostContext);
		confirmBackLayout.setLayoutParams(BaseMethod.initLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));				
		ImageView reCheckPwdInBg= new ImageView(hostContext);
		reCheckPwdInBg.setImageResource(BaseMethod.getDrawable("recheck_pass"));
		reCheckPwdInBg.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth), BaseMethod.getScaleSize(35)));
		confirmBackLayout.addView(reCheckPwdInBg);	
				
		confirmRowLayout.addView(confirmBackLayout);		
		
		// 輸入層
		RelativeLayout confirmInputLayout = new RelativeLayout(hostContext);
		// The confirm input is narrower at 190, so its text starts further right than the other
		// two.
		RelativeLayout.LayoutParams confirmInputLayoutParam = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(190), LayoutParams.WRAP_CONTENT);
		confirmInputLayout.setLayoutParams(confirmInputLayoutParam);
		
		int confirmPad = (BaseMethod.getScaleSize(fieldWidth)-confirmInputLayout.getLayoutParams().width)/2;
		// When unscaled, confirmPad is (274-190)/2 = 42 and the left margin is 84.
		confirmInputLayoutParam.leftMargin = confirmPad+(reCheckPwdInBg.getLayoutParams().width-confirmInputLayout.getLayoutParams().width)/2;
		
		confirmInput = new EditText(hostContext);
		confirmInput.setSingleLine();
		confirmInput.setBackgroundColor(Color.TRANSPARENT);
		confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		confirmInput.setTextColor(Color.WHITE);
		confirmInput.setTextSize(14);
		confirmInput.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		
		confirmInputLayout.addView(confirmInput);
		
		confirmInput.setHint("請再輸入上述密碼進行確認");
		confirmInput.setHintTextColor(Color.WHITE);
		confirmBackLayout.addView(confirmInputLayout);
		
		contentLayout.addView(confirmRowLayout);
				
		
		//勾選服務條款
		LinearLayout serviceRowLayout = new LinearLayout(hostContext);
		// Agreement rows have the form's width and a fixed scaled height of 35.
		LinearLayout.LayoutParams serviceRowParams= new LinearLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth), BaseMethod.getScaleSize(35));
		serviceRowLayout.setLayoutParams(serviceRowParams);
		serviceRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(0));
		
		// Only this 36 by 36 container gets the toggle listener; the row itself is just marked
		// clickable.
		RelativeLayout serviceTickLayout = BaseMethod.createContainer(36, 36, 0, 0, 0, 0);		
		
						
		serviceTick= new ImageView(hostContext);
		serviceTick.setImageResource(BaseMethod.getDrawable("tick_box"));
		// The tick is 16 units with 10 on top and left, and 10 + 16 + 10 = 36 matches the
		// container size.
		RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(16), BaseMethod.getScaleSize(16));
		serviceTick.setLayoutParams(lpt );
		// Margins are set on lpt after setLayoutParams, which works because the view holds this
		// same params object.
		lpt.topMargin=BaseMethod.getScaleSize(10);
		lpt.leftMargin=BaseMethod.getScaleSize(10);
		
		serviceTickLayout.addView(serviceTick);	
					
		serviceRowLayout.addView(serviceTickLayout);
		
		serviceRowLayout.setClickable(true);
		// The toggle flips serviceAgreed and swaps serviceTick between tick_box and tick_in.
		serviceTickLayout.setOnClickListener(new AgreeToggleListener(this));	
		
		// The link area is 87 wide, so together with the 36-wide tick the row uses 123 of its 274
		// design units.
		RelativeLayout serviceLinkLayout= BaseMethod.createContainer(87, 36, 0, 0, 0, 0);		
		
		ImageView serviceLinkImg= new ImageView(hostContext);
		serviceLinkImg.setImageResource(BaseMethod.getDrawable("member_service"));
		RelativeLayout.LayoutParams serviceLinkParams = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(87), BaseMethod.getScaleSize(16));
		serviceLinkImg.setLayoutParams(serviceLinkParams );
		serviceLinkParams.topMargin=BaseMethod.getScaleSize(10);		
		serviceLinkLayout.addView(serviceLinkImg);			
		
		
		serviceLinkLayout.setClickable(true);
		// Taps on the link area go to ServiceLinkClickListener, separate from the tick's toggle.
		serviceLinkLayout.setOnClickListener(new ServiceLinkClickListener(this));
		
		// The row width is itself getScaleSize(fieldWidth), so this margin evaluates to 0.
		serviceRowParams.leftMargin=(BaseMethod.getScaleSize(fieldWidth)-serviceRowLayout.getLayoutParams().width)/2;
		serviceRowLayout.addView(serviceLinkLayout);
		
		contentLayout.addView(serviceRowLayout);
		
		//個人資料使用
		LinearLayout personRowLayout = new LinearLayout(hostContext);
		LinearLayout.LayoutParams personRowParams= new LinearLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth), BaseMethod.getScaleSize(35));
		personRowLayout.setLayoutParams(personRowParams);
		personRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(0));
		
		RelativeLayout personTickLayout = BaseMethod.createContainer(36, 36, 0, 0, 0, 0);		
		
						
		personTick= new ImageView(hostContext);
		personTick.setImageResource(BaseMethod.getDrawable("tick_box"));
		RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(16), BaseMethod.getScaleSize(16));
		personTick.setLayoutParams(lpp );
		lpp.topMargin=BaseMethod.getScaleSize(10);
		lpp.leftMargin=BaseMethod.getScaleSize(10);
		
		personTickLayout.addView(personTick);	
					
		personRowLayout.addView(personTickLayout);
		
		personRowLayout.setClickable(true);
		// The personal-data tick gets its own listener with this view, mirroring the service row's
		// layout.
		personTickLayout.setOnClickListener(new PersonAgreeToggleListener(this));
		
		// 101 wide, so this row uses 36 + 101 = 137 of the 274 width.
		RelativeLayout personLinkLayout= BaseMethod.createContainer(101, 36, 0, 0, 0, 0);		
		
		ImageView personLinkImg= new ImageView(hostContext);
		personLinkImg.setImageResource(BaseMethod.getDrawable("person_agree"));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(101), BaseMethod.getScaleSize(16));
		personLinkImg.setLayoutParams(lp );
		lp.topMargin=BaseMethod.getScaleSize(10);
		
		// Here the listener sits on the 101 by 16 image itself, not on its container as in the
		// service row.
		personLinkImg.setClickable(true);
		personLinkImg.setOnClickListener(new PrivacyLinkClickListener(this));
		personLinkLayout.addView(personLinkImg);	
		
		// Evaluates to 0 for the same reason as the service row.
		personRowParams.leftMargin= (BaseMethod.getScaleSize(fieldWidth)-personRowLayout.getLayoutParams().width)/2;
		personRowLayout.addView(personLinkLayout);
		contentLayout.addView(personRowLayout);
				
		//登入按鈕
		LinearLayout loginButtonRowLayout= new LinearLayout(hostContext);
		loginButtonRowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		loginButtonRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(5));	
		
		RelativeLayout loginBtnLayout= new RelativeLayout(hostContext);
		loginBtnLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ImageView loginBtn = new ImageView(hostContext);
		// The submit image is the same fieldWidth by 35 as the fields, so it lines up with them.
		loginBtn.setImageResource(BaseMethod.getDrawable("surelogin_btn"));
		loginBtn.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth),
				BaseMethod.getScaleSize(35)));
		loginBtn.setClickable(true);
		// SubmitRegisterListener receives this view and so can reach the inputs and agreement
		// flags.
		loginBtn.setOnClickListener(new SubmitRegisterListener(this));
		loginBtnLayout.addView(loginBtn);
		
		loginButtonRowLayout.addView(loginBtnLayout);
				
		contentLayout.addView(loginButtonRowLayout);	
		
		// The whole column becomes scrollView's content, and the padding from centerForm still
		// applies to it.
		scrollView.addView(contentLayout);		
	}
	
	
	/**
	 * Hides the soft keyboard using the window token of each of the three inputs. buildForm must
	 * already have run, since the fields are read without null checks.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(this.accountInput.getWindowToken(), 0);

		imm.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
		
		imm.hideSoftInputFromWindow(this.confirmInput.getWindowToken(), 0);
	}
	
	@Override
	protected void relayout() {
		// The base relayout runs first, then centering is reapplied so the left padding follows
		// the current panelWidth.
		super.relayout();
		centerForm();
	
	}
	
	@Override
	public void dismiss(){
		// After the base dismiss, every receiver added in the constructor is unregistered, so
		// RegisterResultCallback no longer runs for this view.
		super.dismiss();
		for(int x=0;x<receivers.size();x++){
			BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(x));
		}
	}
}
