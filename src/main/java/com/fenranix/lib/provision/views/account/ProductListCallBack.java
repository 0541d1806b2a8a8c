/*
 * Handles the product list reply for PaymentView. A status of "0" stores the data array in
 * products, which may be null if the key is missing. Any other or missing status shows an error
 * dialog and leaves products unchanged. Unparsable JSON is only printed.
 */
package com.fenranix.lib.provision.views.account;

import android.app.Dialog;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

import org.json.JSONException;
import org.json.JSONObject;

class ProductListCallBack extends ApiCallBack{
    final PaymentView paymentView;

    ProductListCallBack(PaymentView paymentView){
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
                Dialog dialog = BaseMethod.getAlertDialog("錯誤", "無法取得商品資訊");
                dialog.show();
            }else {
                paymentView.products = obj.optJSONArray("data");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
