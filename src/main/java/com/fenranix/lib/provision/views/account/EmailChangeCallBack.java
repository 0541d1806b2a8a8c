package com.fenranix.lib.provision.views.account;

import android.app.AlertDialog;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

import org.json.JSONException;
import org.json.JSONObject;

class EmailChangeCallBack extends ApiCallBack {
    final EmailBindView owner;

    EmailChangeCallBack(EmailBindView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String mess = (String)this.getInfo().get("info");
        try {
            JSONObject json = new JSONObject(mess);
            String status = json.optString("status");
            // Only status "0" counts as success. The dialog uses the owner's stored context.
            if(status != null && status.equals("0")){
                // Ask to check the mailbox, then open the verification view
                new AlertDialog.Builder(owner.context)//设置对话框内的文本
                        .setMessage("請至信箱收取驗證信")
                                //设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口

                        .setPositiveButton("確定", new EmailChangeDialogListener(this))
                        .show();
            }else{
                // Shows the server's message for any status other than "0".
                BaseMethod.getAlertDialog("錯誤", json.optString("message")).show();
            }
        } catch (JSONException e) {
            // A response that does not parse shows the parse error and opens no view.
            e.printStackTrace();
            BaseMethod.getAlertDialog("錯誤", e.getMessage()).show();
        }
    }
}
