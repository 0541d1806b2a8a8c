/*
 * Handles the password-change response. It hides the progress dialog and parses the info string as
 * JSON. On status "0" it shows a completion dialog whose confirm button logs out through
 * LogoutDialogListener; any other status shows the server's message. owner.transitioning is then
 * cleared, so the form can submit again.
 */
package com.fenranix.lib.provision.views.account;

import android.app.AlertDialog;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordCallBack extends ApiCallBack {
    final ChangePasswordView owner;

    ChangePasswordCallBack(ChangePasswordView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BaseMethod.hideProgressDialog();
        // The response text is read from the info entry and cast to String before parsing.
        String mess = (String)this.getInfo().get("info");

        try {
            JSONObject json = new JSONObject(mess);
            String status = json.optString("status");
            if(status != null && status.equals("0")){
                new AlertDialog.Builder(BaseMethod.getContext())//设置对话框内的文本
                        .setMessage("已完成密碼變更")
                                //设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口

                        .setPositiveButton("確定", new LogoutDialogListener(this))
                        .show();
            }else{
                BaseMethod.getAlertDialog("錯誤", json.optString("message")).show();
            }
        } catch (JSONException e) {
            // A response that does not parse shows the parse error, and transitioning is still
            // cleared below.
            e.printStackTrace();
            BaseMethod.getAlertDialog("錯誤", e.getMessage()).show();
        }

        owner.transitioning = false;
    }
}
