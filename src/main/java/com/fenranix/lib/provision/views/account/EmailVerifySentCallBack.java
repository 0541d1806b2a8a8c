/*
 * Reports the reply to a verification request: the info string is parsed as JSON, status "0" shows
 * a message to check the mailbox, and any other status shows the server's message.
 */
package com.fenranix.lib.provision.views.account;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

import org.json.JSONException;
import org.json.JSONObject;

class EmailVerifySentCallBack extends ApiCallBack {
    final EmailBindView owner;

    EmailVerifySentCallBack(EmailBindView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String mess = (String)this.getInfo().get("info");

        try {
            JSONObject json = new JSONObject(mess);
            String status = json.optString("status");
            if(status != null && status.equals("0")){
                BaseMethod.getAlertDialog("訊息", "請至信箱收取驗證信").show();
            }else{
                BaseMethod.getAlertDialog("錯誤", json.optString("message")).show();
            }
        } catch (JSONException e) {
            // A reply that does not parse is only printed; no dialog is shown.
            e.printStackTrace();
        }
    }
}
