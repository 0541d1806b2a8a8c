// Stand-in for the Play billing helper's purchase (obfuscated name "r"): the purchase data JSON
// that the store returned and its signature.
package android.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class r {

    private final String json;
    private final String signature;
    private final String sku;
    private final String token;

    r(String json, String signature) throws JSONException {
        JSONObject data = new JSONObject(json);
        this.json = json;
        this.signature = signature;
        this.sku = data.getString("productId");
        this.token = data.optString("purchaseToken", data.optString("orderId", json));
    }

    /**
     * The sku (productId).
     */
    public String b() {
        return sku;
    }

    /**
     * The purchase data JSON as the store returned it.
     */
    public String d() {
        return json;
    }

    /**
     * The signature of the purchase data.
     */
    public String e() {
        return signature;
    }

    String token() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase: " + json;
    }
}
