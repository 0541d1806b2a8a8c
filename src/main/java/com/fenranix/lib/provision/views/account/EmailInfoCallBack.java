package com.fenranix.lib.provision.views.account;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

import org.json.JSONException;
import org.json.JSONObject;

class EmailInfoCallBack extends ApiCallBack {
    final EmailBindView owner;

    EmailInfoCallBack(EmailBindView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String mess = (String)this.getInfo().get("info");

        try {
            JSONObject json = new JSONObject(mess);
            String status = json.optString("status");

            // optString returns an empty string for a missing status, so only "0" reaches the data
            // branch.
            if(status == null || status.equals("0")){
                // Update verification status
                json = json.optJSONObject("data").optJSONObject("email");
                status = json == null ? null : json.optString("auth");
                // A missing email object leaves the email unverified. Any auth value other than "0"
                // marks the email as verified.
                if(status != null && !status.equals("0")){
                    owner.emailVerified = true;
                }
            }

            // Continue
            owner.initViews();
        } catch (JSONException e) {
            // initViews is called only when the response parses, so on an error the form is not
            // built and the parse error is shown.
            e.printStackTrace();
            BaseMethod.getAlertDialog("錯誤", e.getMessage()).show();
        }
    }
}
