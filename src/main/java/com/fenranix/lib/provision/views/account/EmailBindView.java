/*
 * Builds the email bind, change and verify screens from one class, chosen by the mode passed to
 * the constructor. The constructor only adds the header and starts the slide-in. The form is built
 * later by initViews, once EmailInfoCallBack has read the validation status and set emailVerified,
 * which picks the top image. Each mode adds its own field image and buttons. A successful change
 * request leads, through EmailChangeCallBack and its dialog, to openVerifyView, which stacks a
 * MODE_VERIFIED instance holding the entered address.
 */
package com.fenranix.lib.provision.views.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.views.SlidePanelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 綁定跟變更的畫面是一樣的，差別在於建構時傳入的mode參數（MODE_BIND、MODE_CHANGE或MODE_VERIFIED）
 */
public class EmailBindView extends SlidePanelView {
    Context context;

    private int mode;
    /**
     * Prefilled into the input when non-empty; openVerifyView passes the typed address here for
     * the verify screen.
     */
    private String email; // 驗證前輸入的email

    // Email auth
    boolean emailVerified;

    /**
     * Mode values compared in initViews; any other value gives a form with no input field and no
     * buttons.
     */
    public static int MODE_BIND = 1;
    public static int MODE_CHANGE = 2;
    public static int MODE_VERIFIED = 3;
    
    private EditText accountField;
    private EditText emailInput;
    private LinearLayout formLayout;

    private int contentWidth = 274;

    private List<BroadcastReceiver> receivers = new ArrayList<>();

    public EmailBindView(Context context, String email, int mode){
        super(context);
        this.context = context;
        this.mode = mode;
        this.email = email;

        addHeaderButtons(true, createIcon(BaseMethod.getDrawable("account_att_tittle"),157,27), true);


        // The form is not built here: EmailInfoCallBack sets emailVerified and then calls
        // initViews, so until the response arrives the panel shows only the header.
        ApiClient.requestValidationStatus(ProvisionState.getAccount(), new EmailInfoCallBack(this));

        Animation anim = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right"));
        BaseMethod.applyAnimation(this, anim, null);
    }

    private boolean isValidEmail(String address){
        if(address == null || address.length() <= 0){
            return false;
        }
        if(address.indexOf("@") <= 0 || address.indexOf(".") <= 0){
            return false;
        }
        return true;
    }

    private void updatePadding(){
        scrollView.setPadding((panelWidth - BaseMethod.getScaleSize(contentWidth))/2, 0, 0, 0);
    }

    /**
     * Must run after emailVerified is settled, since the image chosen below depends on it; it is
     * reached from EmailInfoCallBack.
     */
    final void initViews(){
        // Form layout
        formLayout = new LinearLayout(context);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = BaseMethod.initLinearLayoutParams(BaseMethod.getScaleSize(contentWidth), LinearLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
        formLayout.setLayoutParams(layoutParams);
        updatePadding();

        // Avatar and account
        BaseMethod.initAccountField(accountField, contentWidth, formLayout);

        // AAT png
        if(!emailVerified){
            BaseMethod.initButton(BaseMethod.getDrawable("att_mail_2"), contentWidth, null, formLayout);
        }else{
            BaseMethod.initButton(BaseMethod.getDrawable("att_mail_1"), contentWidth, null,formLayout);
        }

        // Input fields and buttons

        //email 輸入欄
        emailInput = new EditText(context);
        emailInput.setSingleLine();
        // Fills the input with the address handed in; in MODE_VERIFIED this is the address typed
        // on the change screen.
        if(email != null && email.length() > 0){
            emailInput.setText(email);
        }

        //bind Email的畫面
        if (mode == EmailBindView.MODE_BIND) {
            BaseMethod.inputField(BaseMethod.getDrawable("account_mail_field1"), contentWidth, emailInput, false,formLayout, 180);
        }
        //change Email的畫面
        else if(mode == EmailBindView.MODE_CHANGE){

            BaseMethod.inputField(BaseMethod.getDrawable("account_new_email"), contentWidth, emailInput, false,formLayout, 170);
        }
        //attVerify Email的畫面
        else if(mode == EmailBindView.MODE_VERIFIED){
            // In verify mode the address is shown but cannot be edited, so requestVerification
            // reads the address passed from the change screen.
            emailInput.setEnabled(false);
            BaseMethod.inputField(BaseMethod.getDrawable("account_mail_field2"), contentWidth, emailInput, false,formLayout, 180);
        }

        if(mode == EmailBindView.MODE_CHANGE) {
            // 確定按紐
            EmailConfirmClickListener confirmListener = new EmailConfirmClickListener(this);
            BaseMethod.initButton(BaseMethod.getDrawable("account_confirm_email"), contentWidth, confirmListener, formLayout);

            // 取消按紐
            EmailCancelClickListener cancelListener = new EmailCancelClickListener(this);
            BaseMethod.initButton(BaseMethod.getDrawable("account_cancel_email"), contentWidth, cancelListener, formLayout);
        }else if(mode == EmailBindView.MODE_BIND){
            // Bind mode uses the same requestEmailChange path as change mode, so a successful send
            // also leads to the verify screen.
            EmailSendClickListener bindListener = new EmailSendClickListener(this);
            BaseMethod.initButton(BaseMethod.getDrawable("account_mail_button1"), contentWidth, bindListener, formLayout);
        }else if(mode == EmailBindView.MODE_VERIFIED) {
            EmailVerifyClickListener verifyListener = new EmailVerifyClickListener(this);
            BaseMethod.initButton(BaseMethod.getDrawable("account_mail_button2"), contentWidth , verifyListener, formLayout);

            EmailReturnClickListener returnListener = new EmailReturnClickListener(this);
            BaseMethod.initButton(BaseMethod.getDrawable("account_mail_return"), contentWidth, returnListener, formLayout);
        }
        scrollView.addView(formLayout);
    }

    final void requestVerification(){
        BaseMethod.hidKeyboard();
        // requestVerification and requestEmailChange send the same request and differ only in the
        // callback that handles the reply.
        String address = emailInput.getText().toString();
        if(isValidEmail(address)){
            ApiClient.requestValidation(ProvisionState.getAccount(), null, null, false, address, new EmailVerifySentCallBack(this));
        }else{
            BaseMethod.getAlertDialog("錯誤", "請輸入格式正確的email").show();
        }
    }

    final void requestEmailChange(){
        BaseMethod.hidKeyboard();
        String address = emailInput.getText().toString();
        if(isValidEmail(address)){
            // EmailChangeCallBack shows a check-your-mailbox dialog whose confirm button calls
            // openVerifyView.
            ApiClient.requestValidation(ProvisionState.getAccount(), null, null, false, address, new EmailChangeCallBack(this));
        }else{
            BaseMethod.getAlertDialog("錯誤", "請輸入格式正確的email").show();
        }
    }

    final void openVerifyView(){
        // The new MODE_VERIFIED instance gets the current input text, so it starts prefilled with
        // that address.
        EmailBindView verifyView = new EmailBindView(context, emailInput.getText().toString(), EmailBindView.MODE_VERIFIED);
        BaseMethod.openView(this,verifyView);
    }

    @Override
    protected void restoreView(ViewGroup view){
        super.restoreView(view);
        // When the panel being restored is an AccountAuthView, its auth state is reset too.
        if(view instanceof AccountAuthView){
            ((AccountAuthView) view).resetAuth();
        }
    }

    @Override
    protected void relayout(){
        super.relayout();
        updatePadding();
    }
}
