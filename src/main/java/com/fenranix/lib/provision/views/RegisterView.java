package com.fenranix.lib.provision.views;

import android.content.BroadcastReceiver;
import android.content.Context;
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

/**
 * Registration form with account, password, confirmation, two agreement ticks and a submit button.
 */
public class RegisterView extends SlidePanelView {
	private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	Context hostContext;
	/**
	 * Both agreement flags start false, which matches the initial "tick_box" images.
	 */
	boolean serviceAgreed;
	boolean personAgreed;
	private LinearLayout contentLayout;
	EditText accountInput;
	EditText passwordInput;
	EditText confirmInput;
	ImageView serviceTick;
	ImageView personTick;
	/**
	 * Unscaled width of the form column. Every use goes through getScaleSize.
	 */
	private int fieldWidth = 274;
	
	public RegisterView(Context context) {
		super(context);		
		// Must be set before buildForm, which uses hostContext for every view.
		hostContext=context;
		serviceAgreed=false;
		personAgreed=false;
		addHeaderButtons(true, createIcon(BaseMethod.getDrawable("member_register"), 164, 27), true);
		
		buildForm();

		Animation inFromRight = AnimationUtils.loadAnimation(
				context, BaseMethod.getAnim("in_from_right"));		
		BaseMethod.applyAnimation(this, inFromRight,null);
		// Registration replies arrive through this notification. dismiss() unregisters every
		// receiver added to this list.
		receivers.add(BaseMethod.listenNotification("api_sdkuser_regbind_register", new RegisterResultCallback(this)));
	}
	
	/**
	 * Pads the scroll view so the column is centred. For example, panelWidth 600 and a scaled
	 * width of 274 give (600-274)/2 = 163.
	 */
	private void centerForm(){
		scrollView.setPadding(
				(this.panelWidth - BaseMethod.getScaleSize(fieldWidth)) / 2, 0, 0, 0);
	}
	
	private void buildForm(){
		
		contentLayout = new LinearLayout(hostContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(BaseMethod.getScaleSize(fieldWidth), LayoutParams.FILL_PARENT, 0, 0, 0, 0));
		// scrollView must already exist from the superclass constructor.
		centerForm();
		
		//帳號
		//背景
		LinearLayout accountRowLayout= new LinearLayout(hostContext);
		accountRowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		accountRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(10), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(5));
		
		RelativeLayout accountBackLayout = new RelativeLayout(hostContext);
		accountBackLayout.setLayoutParams(BaseMethod.initLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));				
		ImageView textInBg= new ImageView(hostContext);
		textInBg.setImageResource(BaseMethod.getDrawable("id_textin"));
		textInBg.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth), BaseMethod.getScaleSize(35)));
		accountBackLayout.addView(textInBg);	
				
		accountRowLayout.addView(accountBackLayout);		
		
		// 輸入層
		RelativeLayout accountInputLayout = new RelativeLayout(hostContext);
		RelativeLayout.LayoutParams accountInputLayoutParam = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(220), LayoutParams.WRAP_CONTENT);
		accountInputLayout.setLayoutParams(accountInputLayoutParam);
		
		// If getScaleSize returns its input, pad is (274-220)/2 = 27. Integer division drops odd
		// halves.
		int pad = (BaseMethod.getScaleSize(fieldWidth)-accountInputLayout.getLayoutParams().width)/2;
		// The background is also fieldWidth wide, so this adds pad again. With the numbers above,
		// the left margin is 27+27 = 54.
		accountInputLayoutParam.leftMargin= pad+(textInBg.getLayoutParams().width-accountInputLayout.getLayoutParams().width)/2;
		
		accountInput=new EditText(hostContext);
		accountInput.setSingleLine();
		accountInput.setBackgroundColor(0x00000000);
		accountInput.setTextSize(14);
		accountInput.setTextColor(0xffffffff);
		accountInput.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		
		accountInputLayout.addView(accountInput);
		
		// The hint is the only length guidance here; no input filter is set on the field.
		accountInput.setHint("請輸入5-20個英文或數字");
		accountInput.setHintTextColor(0xffffffff);
        accountBackLayout.addView(accountInputLayout);
		
		contentLayout.addView(accountRowLayout);
		
		
		//密碼
		LinearLayout inputRowLayout1= new LinearLayout(hostContext);
		inputRowLayout1.setLayoutParams(BaseMethod.initLinearLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		inputRowLayout1.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(5));
		
		RelativeLayout passwordBackLayout = new RelativeLayout(hostContext);
		passwordBackLayout.setLayoutParams(BaseMethod.initLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));				
		ImageView passwordInBg= new ImageView(hostContext);
		passwordInBg.setImageResource(BaseMethod.getDrawable("pass_textin"));
		passwordInBg.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth), BaseMethod.getScaleSize(35)));
		passwordBackLayout.addView(passwordInBg);	
				
		inputRowLayout1.addView(passwordBackLayout);
		
		// 輸入層
		RelativeLayout oldPwdInputLayout = new RelativeLayout(hostContext);
		RelativeLayout.LayoutParams oldPwdInputLayoutParam = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(220), LayoutParams.WRAP_CONTENT);
		oldPwdInputLayout.setLayoutParams(oldPwdInputLayoutParam);
		
		// Same centering as the account row: pad 27, left margin 54 when unscaled.
		int pad1 = (BaseMethod.getScaleSize(fieldWidth)-oldPwdInputLayout.getLayoutParams().width)/2;
		oldPwdInputLayoutParam.leftMargin = pad1+(passwordInBg.getLayoutParams().width-oldPwdInputLayout.getLayoutParams().width)/2;
		
		passwordInput = new EditText(hostContext);
		passwordInput.setSingleLine();
		passwordInput.setBackgroundColor(0x00000000);
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordInput.setTextColor(0xffffffff);
		passwordInput.setTextSize(14);
		passwordInput.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		
		oldPwdInputLayout.addView(passwordInput);
		
		passwordInput.setHint("請輸入6-20個英文或數字字元");
		passwordInput.setHintTextColor(0xffffffff);
		passwordBackLayout.addView(oldPwdInputLayout);
		
		contentLayout.addView(inputRowLayout1);
		
		//再次輸入密碼
		LinearLayout inputRowLayout= new LinearLayout(hostContext);
		inputRowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		inputRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(5));
		
		RelativeLayout newPwdBackLayout = new RelativeLayout(hostContext);
		newPwdBackLayout.setLayoutParams(BaseMethod.initLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));				
		ImageView reCheckPwdInBg= new ImageView(hostContext);
		reCheckPwdInBg.setImageResource(BaseMethod.getDrawable("recheck_pass"));
		reCheckPwdInBg.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth), BaseMethod.getScaleSize(35)));
		newPwdBackLayout.addView(reCheckPwdInBg);	
				
		inputRowLayout.addView(newPwdBackLayout);		
		
		// 輸入層
		RelativeLayout newPwdInputLayout = new RelativeLayout(hostContext);
		// The confirmation input is narrower, at 190 instead of 220.
		RelativeLayout.LayoutParams newPwdInputLayoutParam = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(190), LayoutParams.WRAP_CONTENT);
		newPwdInputLayout.setLayoutParams(newPwdInputLayoutParam);
		
		int pad2 = (BaseMethod.getScaleSize(fieldWidth)-newPwdInputLayout.getLayoutParams().width)/2;
		// When unscaled, pad2 is (274-190)/2 = 42 and the left margin is 84.
		newPwdInputLayoutParam.leftMargin = pad2+(reCheckPwdInBg.getLayoutParams().width-newPwdInputLayout.getLayoutParams().width)/2;
		
		confirmInput = new EditText(hostContext);
		confirmInput.setSingleLine();
		confirmInput.setBackgroundColor(0x00000000);
		confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		confirmInput.setTextColor(0xffffffff);
		confirmInput.setTextSize(14);
		confirmInput.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		
		newPwdInputLayout.addView(confirmInput);
		
		confirmInput.setHint("請再輸入上述密碼進行確認");
		confirmInput.setHintTextColor(0xffffffff);
		newPwdBackLayout.addView(newPwdInputLayout);
		
		contentLayout.addView(inputRowLayout);
				
		
		//勾選服務條款
		LinearLayout optionRowLayout1 = new LinearLayout(hostContext);
		LinearLayout.LayoutParams optionRow1PPP= new LinearLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth), BaseMethod.getScaleSize(35));
		optionRowLayout1.setLayoutParams(optionRow1PPP);
		optionRowLayout1.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(0));
		
		RelativeLayout tickLayout1 = BaseMethod.createContainer(36, 36, 0, 0, 0, 0);		
		
						
		serviceTick= new ImageView(hostContext);
		serviceTick.setImageResource(BaseMethod.getDrawable("tick_box"));
		RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(16), BaseMethod.getScaleSize(16));
		serviceTick.setLayoutParams(lpt );
		lpt.topMargin=BaseMethod.getScaleSize(10);
		lpt.leftMargin=BaseMethod.getScaleSize(10);
		
		tickLayout1.addView(serviceTick);	
					
		optionRowLayout1.addView(tickLayout1);
		
		// Only the tick container has a toggle listener; the clickable row does nothing on its
		// own.
		optionRowLayout1.setClickable(true);
		tickLayout1.setOnClickListener(new AgreeToggleListener(this));	
		
		RelativeLayout link1Layout= BaseMethod.createContainer(87, 36, 0, 0, 0, 0);		
		
		ImageView serviceLinkImg= new ImageView(hostContext);
		serviceLinkImg.setImageResource(BaseMethod.getDrawable("member_service"));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(87), BaseMethod.getScaleSize(16));
		serviceLinkImg.setLayoutParams(lp1 );
		lp1.topMargin=BaseMethod.getScaleSize(10);		
		link1Layout.addView(serviceLinkImg);			
		
		
		link1Layout.setClickable(true);
		// Here the 87-wide container handles the tap. In the privacy row, only the image does.
		link1Layout.setOnClickListener(new ServiceLinkClickListener(this));
		
		// The row is fieldWidth wide, so this margin is always 0.
		optionRow1PPP.leftMargin=(BaseMethod.getScaleSize(fieldWidth)-optionRowLayout1.getLayoutParams().width)/2;
		optionRowLayout1.addView(link1Layout);
		
		contentLayout.addView(optionRowLayout1);
		
		//個人資料使用
		LinearLayout optionRowLayout = new LinearLayout(hostContext);
		LinearLayout.LayoutParams optionRowPPP= new LinearLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth), BaseMethod.getScaleSize(35));
		optionRowLayout.setLayoutParams(optionRowPPP);
		optionRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(0));
		
		RelativeLayout tickLayout = BaseMethod.createContainer(36, 36, 0, 0, 0, 0);		
		
						
		personTick= new ImageView(hostContext);
		personTick.setImageResource(BaseMethod.getDrawable("tick_box"));
		RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(16), BaseMethod.getScaleSize(16));
		personTick.setLayoutParams(lpp );
		lpp.topMargin=BaseMethod.getScaleSize(10);
		lpp.leftMargin=BaseMethod.getScaleSize(10);
		
		tickLayout.addView(personTick);	
					
		optionRowLayout.addView(tickLayout);
		
		optionRowLayout.setClickable(true);
		tickLayout.setOnClickListener(new AgreeToggleListener2(this));
		
		RelativeLayout linkLayout= BaseMethod.createContainer(101, 36, 0, 0, 0, 0);		
		
		ImageView link1ImgView= new ImageView(hostContext);
		link1ImgView.setImageResource(BaseMethod.getDrawable("person_agree"));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(101), BaseMethod.getScaleSize(16));
		link1ImgView.setLayoutParams(lp );
		lp.topMargin=BaseMethod.getScaleSize(10);
		
		link1ImgView.setClickable(true);
		// Privacy link taps are caught on the image, not on its container.
		link1ImgView.setOnClickListener(new PrivacyLinkClickListener(this));
		linkLayout.addView(link1ImgView);	
		
		// Always 0 for the same reason as the service row.
		optionRowPPP.leftMargin= (BaseMethod.getScaleSize(fieldWidth)-optionRowLayout.getLayoutParams().width)/2;
		optionRowLayout.addView(linkLayout);
		contentLayout.addView(optionRowLayout);
				
		//登入按鈕
		LinearLayout loginButtonRowLayout= new LinearLayout(hostContext);
		loginButtonRowLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
		loginButtonRowLayout.setPadding(BaseMethod.getScaleSize(0), BaseMethod.getScaleSize(5), BaseMethod.getScaleSize(0)
				, BaseMethod.getScaleSize(5));	
		
		RelativeLayout loginBtnLayout= new RelativeLayout(hostContext);
		loginBtnLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ImageView loginBtn = new ImageView(hostContext);
		loginBtn.setImageResource(BaseMethod.getDrawable("surelogin_btn"));
		loginBtn.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(fieldWidth),
				BaseMethod.getScaleSize(35)));
		loginBtn.setClickable(true);
		// Submitting goes through SubmitRegisterListener. The reply comes back through
		// RegisterResultCallback.
		loginBtn.setOnClickListener(new SubmitRegisterListener(this));
		loginBtnLayout.addView(loginBtn);
		
		loginButtonRowLayout.addView(loginBtnLayout);
				
		contentLayout.addView(loginButtonRowLayout);	
		
		scrollView.addView(contentLayout);		
	}
	
	
	final void hideKeyboard() {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		InputMethodManager imm = (InputMethodManager) this.hostContext.getSystemService("input_method");

		// Hides the keyboard for each of the three inputs, whichever one has focus.
		imm.hideSoftInputFromWindow(this.accountInput.getWindowToken(), 0);

		imm.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
		
		imm.hideSoftInputFromWindow(this.confirmInput.getWindowToken(), 0);
	}
	
	@Override
	protected void relayout() {
		super.relayout();
		// Re-centres the form after super.relayout(), so the padding follows the current
		// panelWidth.
		centerForm();
	
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
		// Unregisters every receiver from the constructor. The list itself is not cleared.
		for(int x=0;x<receivers.size();x++){
			BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(x));
		}
	}
}
