/*
 * Handles the resubmission reply. Status "0" shows a completion message and reloads the records so
 * the resubmitted row is refreshed. Any other or missing status shows the server's message in an
 * error dialog. Unparsable JSON is only printed.
 */
package com.fenranix.lib.provision.views.account;

import android.app.Dialog;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

import org.json.JSONException;
import org.json.JSONObject;

class ReplenishCallBack extends ApiCallBack{
    final PaymentView paymentView;

    ReplenishCallBack(PaymentView paymentView){
        super();
        this.paymentView = paymentView;
    }
    @Override
    public void run(){
        JSONObject obj ;
        String result = (String)this.getInfo().get("info");
        try {
            obj = new JSONObject(result);
            String status = obj.optString("status");
            if(status == null || !status.equals("0")) {
                String msg = obj.optString("message");
                String title = "錯誤";
                Dialog dialog = BaseMethod.getAlertDialog(title, msg);
                dialog.show();
            }else {
                Dialog dialog = BaseMethod.getAlertDialog("", "補單完成");
                dialog.show();
                // Reloading rebuilds records, so replenish buttons get indexes into the new array.
                paymentView.loadRecords();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
