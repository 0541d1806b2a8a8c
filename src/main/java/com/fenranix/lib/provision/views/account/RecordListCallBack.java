/*
 * Rebuilds PaymentView's records for each charge-record reply. Pending purchases come first, then
 * every server record is appended, so replenish indexes follow that order. An empty result shows a
 * message instead of the list; unparsable JSON is printed and the list stays as it was.
 */
package com.fenranix.lib.provision.views.account;

import android.app.Dialog;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

import org.json.JSONArray;
import org.json.JSONObject;

class RecordListCallBack extends ApiCallBack{
    final PaymentView paymentView;

    RecordListCallBack(PaymentView paymentView){
        super();
        this.paymentView = paymentView;
    }
    @Override
    public void run(){
        JSONObject obj ;
        JSONArray data;
        String result = (String)this.getInfo().get("info");
        paymentView.records = new JSONArray();
        // Pending purchases are added before the reply is parsed, so they appear even when the
        // server sends no data.
        paymentView.addPendingPurchases();
        try {
            obj = new JSONObject(result);
            data = obj.optJSONArray("data");
            if(data != null && data.length() > 0){
                for(int i = 0 ; i < data.length(); i++){
                    JSONObject record = data.optJSONObject(i);
                    paymentView.records.put(record);
                }
            }
            if(paymentView.records == null || paymentView.records.length() <= 0) {
                Dialog dialog = BaseMethod.getAlertDialog("訊息", "沒有任何儲值記錄");
                dialog.show();
            }else{
                paymentView.showRecords();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
