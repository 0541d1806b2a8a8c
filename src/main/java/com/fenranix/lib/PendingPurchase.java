package com.fenranix.lib;

import org.json.JSONObject;

/**
 * One purchase kept by PurchaseManager.
 */
public class PendingPurchase {
    private final JSONObject json;

    PendingPurchase(JSONObject json) {
        this.json = json;
    }

    // Null for a key that was saved as null.
    static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getToAccount() {
        return text(json, "to_account");
    }

    public String getServerId() {
        return text(json, "server_id");
    }

    public String getProductId() {
        return text(json, "product_id");
    }

    public String getExtra() {
        return text(json, "extra");
    }

    public String getPurchaseData() {
        return text(json, "purchase_data");
    }

    public String getDataSignature() {
        return text(json, "data_signature");
    }

    /**
     * The time of saving, "yyyy-MM-dd HH:mm:ss".
     */
    public String getTime() {
        return text(json, "time");
    }
}
