/*
 * Shows the account verification panel: a centred column holding the account field, then phone and
 * email buttons whose images depend on verification state. The constructor builds the column and
 * asks the server for validation status, handing the reply to ShowInfoCallBack. showAccount parses
 * such a reply into mobileInfo, emailInfo and the two flags, then adds the buttons. Because the
 * buttons appear only after a reply, resetAuth removes them and repeats the request rather than
 * changing them in place.
 */
package com.fenranix.lib.provision.views.account;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.views.SlidePanelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthView extends SlidePanelView {
    private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    JSONObject mobileInfo;
    JSONObject emailInfo;
    private EditText accountField;
    private LinearLayout container;
    private LinearLayout mailButton;
    private LinearLayout phoneButton;
    boolean phoneAuthed = false;
    boolean mailAuthed = false;
    private int width = 274;
    View.OnClickListener phoneClickListener = new OpenPhoneClickListener(this);
    View.OnClickListener mailClickListener = new OpenEmailClickListener(this);
    Context context;
    public AccountAuthView(Context context) {
    	super(context);
        this.context = context;
    	// The container must exist before addAccountField puts the field into it, so these two
    	// calls keep this order.
    	initContainer();
        addAccountField();
        ApiClient.requestValidationStatus(ProvisionState.getAccount(), new ShowInfoCallBack(this));
        ImageView icon = createIcon(BaseMethod.getDrawable("account_att_tittle"), 157, 27);
        addHeaderButtons(true,icon, true);
        Animation anim = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right"));
        BaseMethod.applyAnimation(this, anim, null);
    }
    /**
     * Status "0" counts as success. optString turns a missing status into an empty string, which
     * takes the error branch and shows the server's message. On success, a mobile auth value other
     * than "0" marks the phone verified, even an empty one from a missing key. A missing email
     * object leaves mailAuthed false.
     */
    void showAccount(String s){
    	JSONObject obj;
    	JSONObject data;
		try {
			obj = new JSONObject(s);
			String status = obj.optString("status");
            if(status != null && !status.equals("0")) {
                String msg = obj.optString("message");
                Dialog dialog = BaseMethod.getAlertDialog("錯誤", msg);
                dialog.show();
            }else{
                data = obj.optJSONObject("data");
                mobileInfo = data.optJSONObject("mobile");
                String auth = mobileInfo.optString("auth");
                if(auth != null && !auth.equals("0")){
                	phoneAuthed = true;
                }
                emailInfo = data.optJSONObject("email");
                auth = emailInfo == null ? null : emailInfo.optString("auth");
                if(auth != null && !auth.equals("0")){
                	mailAuthed = true;
                }
                // Buttons are added only here, so a failed or unparsable reply leaves the panel
                // with just the account field.
                addAuthButtons();
            }
		}catch (JSONException e) {
			e.printStackTrace();
		}    	

    }

    /**
     * Left padding centres the column: with panelWidth 400 and getScaleSize(274) returning 274,
     * the padding is (400 - 274) / 2 = 63.
     */
    private void updatePadding(){
        scrollView.setPadding((panelWidth - BaseMethod.getScaleSize(width)) / 2, 0, 0, 0);
    }
    private void initContainer(){
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(BaseMethod.initLinearLayoutParams(BaseMethod.getScaleSize(width), RelativeLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0));
        updatePadding();
        scrollView.addView(container);
    }
    private void addAccountField(){
        BaseMethod.initAccountField(accountField, width, container);
    }

    private void addAuthButtons(){
    	int drawableId = BaseMethod.getDrawable("att_phone_1"); 
    	if(phoneAuthed){
    		drawableId = BaseMethod.getDrawable("att_phone_2");
    	}
    	phoneButton = BaseMethod.initButton(drawableId, width, phoneClickListener, container);
    	drawableId = BaseMethod.getDrawable("att_mail_2");
    	if(mailAuthed){
    		drawableId = BaseMethod.getDrawable("att_mail_1");
    	}
    	mailButton = BaseMethod.initButton(drawableId, width, mailClickListener, container);
    }
    @Override
    protected void relayout(){
    	super.relayout();
    	// Padding is recomputed after the parent relayout so the centring follows the panel width
    	// that relayout leaves.
    	updatePadding();
    }
    @Override
    public void dismiss(){
        super.dismiss();
        // Each receiver in the list is unregistered from the local broadcast manager once the
        // panel is dismissed.
        for(int i = 0 ; i < receivers.size(); i++){
            BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
        }
    }

	/**
	 * Drops both buttons and requests the status again.
	 */
	public void resetAuth() {
		phoneAuthed = false;
		mobileInfo = null;
		// The old buttons leave the container before their references are dropped; the next reply
		// adds fresh ones through addAuthButtons.
		container.removeView(mailButton);
		container.removeView(phoneButton);
		mailButton = null;
		phoneButton = null;
        ApiClient.requestValidationStatus(ProvisionState.getAccount(), new ShowInfoCallBack(this));
	}
}
