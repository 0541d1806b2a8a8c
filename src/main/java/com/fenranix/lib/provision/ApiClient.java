/*
 * Builds and sends the signed POST requests the SDK makes to its account, payment-reporting and
 * payment-list services, and builds a signed support-page address. Each public method fills a
 * HashMap with fields. Most read the game id, account or sid from ProvisionState and device ids
 * from BaseMethod, then add a millisecond timestamp and finally a verify field that signParams
 * computes over everything added so far. The map goes to BaseMethod.sendAsyncHttpRequest with a
 * URL from buildUrl, a string key and an optional ApiCallBack. ProvisionState must hold a game id
 * and a sign key before these calls for the requests to carry them.
 */
package com.fenranix.lib.provision;

import android.util.Log;

import com.android.volley.Request;
import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.PurchaseStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Default base for buildUrl, used when the sdk.api.url system property is unset.
     */
    private static String apiUrl = "https://api.gamesdk.example/mobile/";

    /**
     * Base of the address made by buildSupportUrl; unlike apiUrl it has no system-property
     * override.
     */
    private static String supportUrl = "https://kf.gamesdk.example/mobile/";

    /**
     * Joins the base (the sdk.api.url system property if set, otherwise apiUrl) with the path and
     * a trailing slash, so buildUrl("sdkUser/login") gives the base followed by sdkUser/login/.
     * The base needs its own trailing slash for the parts to join.
     */
    private static String buildUrl(String path) {
        return System.getProperty("sdk.api.url", apiUrl) + path + "/";
    }

    /**
     * Reads the value AdvertisingIdTask stores and gives an empty string while it is still null,
     * so the advertising_id field is never null.
     */
    private static String getAdvertisingId() {
        String advertisingId = BaseMethod.advertisingId;
        return advertisingId == null ? "" : advertisingId;
    }

    // Sorted key=value pairs joined with '&', followed by the sign key, hashed with MD5
    private static String signParams(Map<String, Object> params) {
        // Sorting fixes the field order regardless of HashMap iteration, so the same map always
        // yields the same text. String order compares code units, so uppercase keys would sort
        // before lowercase ones.
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(keys.get(i));
            sb.append("=");
            // append(Object) writes String.valueOf of the value, so a null value becomes the text
            // null in the signed string.
            sb.append(params.get(keys.get(i)));
        }
        String signature = null;
        try {
            // The sign key is appended with no separator after the last pair. For example,
            // {time=5, game_id=7} hashes "game_id=7&time=5" followed by the key. If no sign key is
            // set, getSignKey throws, the catch logs it and the method returns null.
            signature = BaseMethod.md5(sb.append(ProvisionState.getSignKey()).toString());
        } catch (ApiSignException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        return signature;
    }

    /**
     * Reports a function code for the current ProvisionState account to SdkPlatform/FuncStatus;
     * reportStart sends 1 and reportStop sends 2.
     */
    private static void sendFuncStatus(int func, ApiCallBack callback) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            // getGameId comes first in the try and throws when no game id is set. In that case no
            // field is added, and the catch lets the request below go out with the map as it
            // stands.
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", ProvisionState.getAccount());
            p.put("function", "" + func);
            p.put("time", String.valueOf(new Date().getTime()));
            // verify is put last so that it signs every other field and is not itself part of the
            // signed text.
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }

        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("SdkPlatform/FuncStatus"), p, "api_sdkplatform_funcStatus", callback);
    }

    /**
     * Posts one payment step with a free-text info field and no string key. reportPurchasedItems,
     * reportPayment, reportInAppItems, reportConsume, reportConsumeResult, reportVerify and
     * reportVerifyResult send steps 1 to 7 in that order.
     */
    private static void sendPaymentStep(int step, String msg, ApiCallBack callback) {

        // With payment disabled in ProvisionState, every step report returns here and sends
        // nothing.
        if (!ProvisionState.isPaymentEnabled()) return;

        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", ProvisionState.getAccount());
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("steps", "" + step);
            p.put("info", msg);
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }

        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("SdkPlatform/PaymentStep"), p, null, callback);
    }

    public static void reportPayment(String item, String status) {
        // For example, item "gem" and status "ok" give the info text "payFor:gem ; status:ok".
        sendPaymentStep(2, "payFor:" + item + " ; status:" + status, null);
    }

    public static void reportStart(ApiCallBack callback) {
        sendFuncStatus(1, callback);
    }

    public static void reportStop(ApiCallBack callback) {
        sendFuncStatus(2, callback);
    }

    /**
     * Each login method posts to sdkUser/login with the device ids and advertising id. They differ
     * in the identity fields (uuid, account and password, or Facebook token and id) and in the key
     * passed to sendAsyncHttpRequest.
     */
    public static void loginGuest(String uuid) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("imei", BaseMethod.getIMEI());
            p.put("android_id", BaseMethod.getAndroidId());
            p.put("advertising_id", getAdvertisingId());
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("uuid", uuid);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("sdkUser/login"), p, "api_sdkuser_login_guest", null);
    }

    public static void loginAccount(String account, String password) {
        // Same request with no callback.
        loginAccount(account, password, null);
    }

    public static void loginAccount(String account, String password, ApiCallBack callback) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("imei", BaseMethod.getIMEI());
            p.put("android_id", BaseMethod.getAndroidId());
            p.put("advertising_id", getAdvertisingId());
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", account);
            p.put("password", password);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }

        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("sdkUser/login"), p, "api_sdkuser_login_account", callback);
    }

    public static void loginFacebook(String fbToken, String fbId) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("imei", BaseMethod.getIMEI());
            p.put("android_id", BaseMethod.getAndroidId());
            p.put("advertising_id", getAdvertisingId());
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("fb_token", fbToken);
            p.put("fb_id", fbId);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("sdkUser/login"), p, "api_sdkuser_login_facebook", null);
    }

    /**
     * Posts to sdkUser/regbind. bindAccount uses the same endpoint but adds the uuid field and
     * passes a different key.
     */
    public static void registerAccount(String account, String password) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("imei", BaseMethod.getIMEI());
            p.put("android_id", BaseMethod.getAndroidId());
            p.put("advertising_id", getAdvertisingId());
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", account);
            p.put("password", password);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("sdkUser/regbind"), p, "api_sdkuser_regbind_register", null);
    }

    public static void bindAccount(String account, String password, String uuid) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("imei", BaseMethod.getIMEI());
            p.put("android_id", BaseMethod.getAndroidId());
            p.put("advertising_id", getAdvertisingId());
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", account);
            p.put("password", password);
            p.put("uuid", uuid);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("sdkUser/regbind"), p, "api_sdkuser_regbind_bind", null);
    }

    /**
     * The current password goes in the password field and the replacement in new_password; no
     * device ids are sent.
     */
    public static void changePassword(String account, String oldPassword, String newPassword, ApiCallBack callback) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", account);
            p.put("password", oldPassword);
            p.put("new_password", newPassword);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("sdkUser/ChangePwd"), p, "api_sdkuser_changePwd", callback);
    }

    /**
     * A null sid is sent as "0", so the field is always present and signed.
     */
    public static void createAccount(String account, String sid) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", account);
            p.put("sid", sid == null ? "0" : sid);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("sdkUser/create"), p, "api_sdkuser_create", null);
    }

    public static void requestProducts(String account, ApiCallBack callback) {
        requestProducts(account, null, callback);
    }

    /**
     * With item null, product_id is left out, which gives the request the two-argument overload
     * makes.
     */
    public static void requestProducts(String account, String item, ApiCallBack callback) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", account);
            if (item != null) {
                p.put("product_id", item);
            }
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("SdkPlatform/ProductLists"), p, "api_sdkplatform_product", callback);
    }

    public static void requestChargeRecords(String account, ApiCallBack callback) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", account);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("SdkPlatform/ChargeRecords"), p, "api_sdkplatform_record", callback);
    }

    /**
     * mobile and country are added only for a non-empty mobile, email only when non-empty, and
     * unbind only when true, as "1". Fields left out are also absent from the signature.
     */
    public static void requestValidation(String account, String mobile, String countryCode, boolean unbind, String email, ApiCallBack callback) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", account);
            if (mobile != null && mobile.length() > 0) {
                p.put("mobile", mobile);
                p.put("country", countryCode);
            }
            if (unbind) {
                p.put("unbind", "1");
            }
            if (email != null && email.length() > 0) {
                p.put("email", email);
            }

            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("sdkUser/DoValidation"), p, "api_sdkuser_doValidation", callback);
    }

    /**
     * Unlike requestValidation, country is put even when mobile is empty, and code is always sent.
     */
    public static void checkValidation(String account, String mobile, String countryCode, boolean unbind, String code, ApiCallBack callback) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", account);
            if (mobile != null && mobile.length() > 0) {
                p.put("mobile", mobile);
            }
            p.put("country", countryCode);
            if (unbind) {
                p.put("unbind", "1");
            }
            p.put("code", code);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("sdkUser/CheckValidate"), p, "api_sdkuser_checkValidate", callback);
    }

    public static void requestValidationStatus(String account, ApiCallBack callback) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", account);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, buildUrl("sdkUser/ValidationStatus"), p, "api_sdkuser_validationStatus", callback);
    }

    public static void reportConsume(String item) {
        sendPaymentStep(4, "consume: " + item, null);
    }

    public static void reportVerify(String purchaseData) {
        sendPaymentStep(6, "verify: " + purchaseData, null);
    }

    /**
     * For any result other than success, the billing object's current purchase is first handed to
     * its helper. Any exception there is ignored so the step 5 report still goes out. result must
     * be non-null.
     */
    public static void reportConsumeResult(String item, String result) {

        if (!result.equals("success")) {
            try {
                BaseMethod.getInAppBilling().getHelper().handle(BaseMethod.getInAppBilling().getPurchase());
            } catch (Exception e) {}
        }

        sendPaymentStep(5, "consume " + item + " result: " + result, null);
    }

    public static void reportVerifyResult(String item, String result) {
        sendPaymentStep(7, "verify " + item + " result: " + result, null);
    }


    /**
     * Joins the billing object's bought items with commas, so [a, b] gives "a,b". A null or empty
     * list sends an empty string as step 3.
     */
    public static void reportInAppItems() {
        String data = "";
        if (BaseMethod.getInAppBilling().getBoughtItems() != null) {
            for (int i = 0; i < BaseMethod.getInAppBilling().getBoughtItems().size(); i++) {
                if (data.length() > 0) {
                    data += ",";
                }
                data += BaseMethod.getInAppBilling().getBoughtItems().get(i);
            }
        }

        sendPaymentStep(3, data, null);
    }

    /**
     * Sends ProvisionState's pending items as step 1, joined the same way. The list is only read,
     * not cleared.
     */
    public static void reportPurchasedItems() {
        String data = "";
        for (int i = 0; i < ProvisionState.getPendingItems().size(); i++) {
            if (data.length() > 0) {
                data += ",";
            }
            data += ProvisionState.getPendingItems().get(i);
        }

        sendPaymentStep(1, data, null);
    }

    /**
     * Parses the info entry of a response map as a JSON object and returns null when that text is
     * not valid JSON.
     */
    public static JSONObject parseInfo(Map<String, String> data) {
        JSONObject object = null;
        try {
            object = new JSONObject(data.get("info"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
            return null;
        }
        return object;
    }

    /**
     * Overload without a callback, so PaymentVerifyCallback fires the api_sdkpayment_verify
     * notification instead.
     */
    public static void verifyPurchase(String account, String toAccount, String sid, String purchaseData, String signature, String productId) {
        verifyPurchase(account, toAccount, sid, purchaseData, signature, productId, null);
    }

    public static void verifyPurchase(String account, String toAccount, String sid, String purchaseData, String signature, String productId, ApiCallBack callback) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {

            // The purchase is saved to PurchaseStore before any field is added, even when no game
            // id is set. PaymentVerifyCallback removes it only when the server replies with status
            // 0, so a purchase that is not confirmed stays stored.
            PurchaseStore.getInstance(BaseMethod.getContext()).save(toAccount, sid, productId, GameProxy.extra, purchaseData, signature);
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            // account, to_account, sid, product_id and extra are each sent only when non-null; the
            // purchase data and its signature are always sent.
            if (account != null) {
                p.put("account", account);
            }
            if (toAccount != null) {
                p.put("to_account", toAccount);
            }
            p.put("inapp_purchase_data", purchaseData);
            p.put("inapp_data_signature", signature);
            if (sid != null) {
                p.put("sid", sid);
            }
            p.put("time", String.valueOf(new Date().getTime()));
            if (productId != null) {
                p.put("product_id", productId);
            }
            if (GameProxy.extra != null) {
                p.put("extra", GameProxy.extra);
            }
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        // 1 is Volley's Request.Method.POST value. The reply goes through PaymentVerifyCallback,
        // which keeps the purchase data and signature so it can find the stored entry.
        BaseMethod.sendAsyncHttpRequest(1, buildUrl("sdkPayment/verify"), p, "api_sdkpayment_verify", new PaymentVerifyCallback(purchaseData, signature, callback));
    }

    /**
     * Signs game id, platform, account, sid and a seconds timestamp, then appends the same values
     * and verify to the support base as query parameters. If no game id is set, the catch leaves
     * only the base followed by "?".
     */
    public static String buildSupportUrl() {
        String url = supportUrl + "?";
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("account", ProvisionState.getAccount());
            p.put("sid", ProvisionState.getSid());
            // Unix time in seconds
            String time = String.valueOf(new Date().getTime()).substring(0, 10);
            p.put("time", time);

            String verify = signParams(p);

            p.put("verify", verify);
            // The query carries the same values that went into verify, taken again from
            // ProvisionState.
            url += "game_id=" + ProvisionState.getGameId();
            url += "&account=" + ProvisionState.getAccount();
            url += "&sid=" + ProvisionState.getSid();
            url += "&platform=G";
            url += "&time=" + time;
            url += "&verify=" + verify;
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }

        return url;
    }

    /**
     * keepMember defaults to true, which leaves standalone out.
     */
    public static void listPayments(String account, String toAccount, String network, String sid, String productId) {
        listPayments(account, toAccount, network, sid, productId, true);
    }

    public static void listPayments(String account, String toAccount, String network, String sid, String productId, boolean keepMember) {
        Map<String, Object> p = new HashMap<String, Object>();
        try {
            p.put("game_id", ProvisionState.getGameId());
            p.put("platform", "G");
            p.put("network", network);
            p.put("account", account);
            if (!keepMember) {
                p.put("standalone", "1");
            }
            // A null sid is sent as "0".
            p.put("sid", sid == null ? "0" : sid);
            p.put("time", String.valueOf(new Date().getTime()));
            p.put("product_id", productId);
            if (toAccount != null) {
                p.put("to_account", toAccount);
            }
            if (GameProxy.extra != null) {
                p.put("extra", GameProxy.extra);
            }
            p.put("verify", signParams(p));
        } catch (ApiException e) {
            e.printStackTrace();
            Log.e("provision", e.getMessage(), e);
        }
        // Posts to the sdk.payment.url system property if set, otherwise to a fixed payment-list
        // address, rather than through buildUrl.
        BaseMethod.sendAsyncHttpRequest(Request.Method.POST, System.getProperty("sdk.payment.url", "https://passport.gamesdk.example/payment/mobile/PaymentList/"), p, "api_paymentlist", null);
    }
}
