/*
 * Lets the signed-in user change the password: fields for the old password, the new one and the
 * repeated new one sit under the shared account header, with a submit button at the bottom.
 * ChangePasswordSubmitListener calls submitChange, which validates locally, shows a progress
 * dialog and sends the request with a ChangePasswordCallBack. That callback reports the result and
 * clears transitioning. The form column is centered by left padding that relayout recomputes.
 */
package com.fenranix.lib.provision.views.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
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
 * 變更密碼的畫面
 */
public class ChangePasswordView extends SlidePanelView {
    private Context context;

    private boolean pending;
    private boolean finished;

    private EditText accountField;
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private LinearLayout formLayout;

    /**
     * Unscaled column width handed to the BaseMethod builders; updatePadding scales it to center
     * the column.
     */
    private int contentWidth = 274;

    private List<BroadcastReceiver> receivers = new ArrayList<>();

    public ChangePasswordView(Context context){
        super(context);
        this.context = context;
        pending = false;
        finished = false;

        addHeaderButtons(true,createIcon(BaseMethod.getDrawable("change_code_tittle"),157,27), true);

        initViews();

        Animation anim = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right"));
        BaseMethod.applyAnimation(this, anim, null);
    }

    private void updatePadding(){
        // Centers the column: with a 600 px panel and a column scaled to 274 px, the left padding
        // is (600 - 274) / 2 = 163.
        scrollView.setPadding((panelWidth - BaseMethod.getScaleSize(contentWidth))/2, 0, 0, 0);
    }


    private void initViews(){
        // Form layout
        formLayout = new LinearLayout(context);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
        formLayout.setLayoutParams(layoutParams);
        updatePadding();

        // Avatar and account
        BaseMethod.initAccountField(accountField, contentWidth, formLayout);

        // Input fields and submit button
        // 原密碼
        oldPasswordField = new EditText(context);
        oldPasswordField.setSingleLine();
        oldPasswordField.setHint("請輸入原登入密碼");
        oldPasswordField.setHintTextColor(Color.WHITE);
        BaseMethod.inputField(BaseMethod.getDrawable("change_code_1"), contentWidth, oldPasswordField, true, formLayout, 195);

        // 新密碼
        newPasswordField = new EditText(context);
        newPasswordField.setSingleLine();
        newPasswordField.setHint("請輸入6-20個英文或數字字元");
        newPasswordField.setHintTextColor(Color.WHITE);
        BaseMethod.inputField(BaseMethod.getDrawable("change_code_2"), contentWidth, newPasswordField, true, formLayout, 210);

        // 再次輸入新密碼
        confirmPasswordField = new EditText(context);
        confirmPasswordField.setSingleLine();
        confirmPasswordField.setHint("請再輸入上面新密碼一次");
        confirmPasswordField.setHintTextColor(Color.WHITE);
        BaseMethod.inputField(BaseMethod.getDrawable("change_code_3"), contentWidth, confirmPasswordField, true, formLayout, 180);

        // 送出變更按紐
        ChangePasswordSubmitListener listener = new ChangePasswordSubmitListener(this);
        BaseMethod.initButton(BaseMethod.getDrawable("change_btn"), contentWidth, listener, formLayout);
        scrollView.addView(formLayout);
    }

    /**
     * 提交修改密碼
     */
    final void submitChange(){
        // All three fields must hold at least one character; null or empty text in any of them
        // shows one combined error and sends nothing.
        if(oldPasswordField.getText() == null || oldPasswordField.getText().length() <= 0 || newPasswordField.getText() == null || newPasswordField.getText().length() <= 0 || confirmPasswordField.getText() == null || confirmPasswordField.getText().length() <= 0){
            BaseMethod.getAlertDialog("錯誤", "請輸入原始密碼，新密碼及確認新密碼").show();
        }else{
            // Compares the new and repeated passwords as strings; for example, "abc123" against
            // "abc124" fails and shows the mismatch error without contacting the server.
            if(newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())){
                // The flag is set here and cleared in ChangePasswordCallBack, so repeated taps are
                // dropped while a request is in flight.
                if(!transitioning){
                    // Submit the password change
                    transitioning = true;
                    BaseMethod.showProgressDialog("資料處理中");
                    // The account comes from ProvisionState, and the old and new texts are sent as
                    // typed; the repeated entry is used only for the local comparison.
                    ApiClient.changePassword(ProvisionState.getAccount(), oldPasswordField.getText().toString(), newPasswordField.getText().toString(), new ChangePasswordCallBack(this));
                }
            }else{
                BaseMethod.getAlertDialog("錯誤", "新密碼及確認新密碼不符，請重新輸入").show();
            }
        }
    }

    @Override
    protected void relayout(){
        super.relayout();
        updatePadding();
    }

    @Override
    public void dismiss(){
        // After the base dismissal, each receiver kept in receivers is unregistered from the local
        // broadcast manager.
        super.dismiss();
        for(int i=0; i< receivers.size(); i++){
            BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
        }
    }
}
