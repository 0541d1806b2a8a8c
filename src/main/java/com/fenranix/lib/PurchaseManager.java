package com.fenranix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play purchases sent to verification and not yet confirmed by the server, kept as a JSON
 * array on SharedPreferences. PurchaseStore is this store under the name ApiClient and
 * PaymentVerifyCallback use.
 */
public class PurchaseManager {
    private static final String PREFS_NAME = "fenranix_purchases";
    private static final String KEY = "pending";
    private SharedPreferences prefs;

    public static PurchaseManager getInstance(Context context) {
        PurchaseManager store = new PurchaseManager();
        store.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return store;
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs.getString(KEY, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    private static boolean matches(JSONObject purchase, String purchaseData, String signature) {
        return TextUtils.equals(PendingPurchase.text(purchase, "purchase_data"), purchaseData)
                && TextUtils.equals(PendingPurchase.text(purchase, "data_signature"), signature);
    }

    /**
     * Keeps the purchase with the time of saving. A purchase already kept (sent again from the
     * payment records) keeps its first entry.
     */
    public synchronized void save(String toAccount, String sid, String productId, String extra,
            String purchaseData, String signature) {
        JSONArray purchases = load();
        for (int i = 0; i < purchases.length(); i++) {
            if (matches(purchases.optJSONObject(i), purchaseData, signature)) {
                return;
            }
        }
        try {
            JSONObject purchase = new JSONObject();
            // A null value leaves its key out, and reads back as null.
            purchase.put("to_account", toAccount);
            purchase.put("server_id", sid);
            purchase.put("product_id", productId);
            purchase.put("extra", extra);
            purchase.put("purchase_data", purchaseData);
            purchase.put("data_signature", signature);
            purchase.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            purchases.put(purchase);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        prefs.edit().putString(KEY, purchases.toString()).apply();
    }

    public synchronized void remove(String purchaseData, String signature) {
        JSONArray purchases = load();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < purchases.length(); i++) {
            if (!matches(purchases.optJSONObject(i), purchaseData, signature)) {
                kept.put(purchases.optJSONObject(i));
            }
        }
        prefs.edit().putString(KEY, kept.toString()).apply();
    }

    public synchronized List<PendingPurchase> getPendingPurchases() {
        JSONArray purchases = load();
        List<PendingPurchase> list = new ArrayList<PendingPurchase>();
        for (int i = 0; i < purchases.length(); i++) {
            list.add(new PendingPurchase(purchases.optJSONObject(i)));
        }
        return list;
    }
}
