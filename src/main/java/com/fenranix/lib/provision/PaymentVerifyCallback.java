/*
 * Handles the server reply to a purchase verification sent by ApiClient.verifyPurchase. The
 * reply's info text is parsed as JSON; status "0" removes the matching purchase that
 * verifyPurchase saved in PurchaseStore, while any other status leaves it stored. The raw message
 * then goes to the wrapped callback if one was given, otherwise it is fired as the
 * api_sdkpayment_verify notification.
 */
package com.fenranix.lib.provision;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.PurchaseStore;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentVerifyCallback extends ApiCallBack {
    final String purchaseData;
    final String dataSignature;
    final ApiCallBack callback;

    PaymentVerifyCallback(String data, String signature, ApiCallBack callback) {
        this.purchaseData = data;
        this.dataSignature = signature;
        this.callback = callback;
    }

    @Override
    public void run() {
        String message = (String) getInfo().get("info");
        try {
            // If the text is not valid JSON, the catch skips both the removal and the forwarding.
            JSONObject json = new JSONObject(message);
            if (json.optString("status").equals("0")) {
                PurchaseStore.getInstance(BaseMethod.getContext()).remove(purchaseData, dataSignature);
            }

            if (callback != null) {
                callback.getInfo().put("info", message);
                callback.run();
            } else {
                BaseMethod.fireNotification("api_sdkpayment_verify", message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
