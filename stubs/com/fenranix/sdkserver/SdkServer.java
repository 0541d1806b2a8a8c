// Stand-in for the game's sign-in and payment server (the SDK's HTTP API that ApiClient posts to):
// a small HTTP server on the loopback that checks each request's signature, keeps accounts,
// validation codes, products, charge records and verified purchases in memory, and answers in the
// JSON shapes that the SDK's callbacks read ("status" "0" for success, else a "message").
package com.fenranix.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {

    private static final String API_PATH = "/mobile/";

    private static final String PAYMENT_LIST_PATH = "/payment/mobile/PaymentList/";

    private final String gameKey;

    private HttpServer server;

    // account name -> account; guest device id -> guest account name
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> guestDevices = new HashMap<String, String>();

    // mobile number or email -> the last validation code sent to it
    private final Map<String, SentCode> sentCodes = new HashMap<String, SentCode>();

    // "account\nsid" of each created role
    private final Set<String> roles = new HashSet<String>();

    // product_id -> {name, price}; payments as {name, link}
    private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
    private final List<String[]> payments = new ArrayList<String[]>();

    private final List<JSONObject> chargeRecords = new ArrayList<JSONObject>();

    // "o:" + orderId and "t:" + purchaseToken of each verified purchase
    private final Set<String> verifiedPurchases = new HashSet<String>();

    private final List<String> paymentSteps = new ArrayList<String>();

    private final SecureRandom random = new SecureRandom();

    private int guestCount;

    private int orderCount;

    private static final class Account {
        String name;
        String password;
        boolean guest;
        String mobile;
        String country;
        String email;
        String pendingEmail;

        Account(String name) {
            this.name = name;
        }
    }

    private static final class SentCode {
        final Account account;
        final String code;
        final String country;

        SentCode(Account account, String code, String country) {
            this.account = account;
            this.code = code;
            this.country = country;
        }
    }

    private interface Api {
        JSONObject answer(Map<String, String> p) throws JSONException;
    }

    public SdkServer(String gameKey) {
        this.gameKey = gameKey;
    }

    public SdkServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route(API_PATH + "sdkUser/login/", this::login, false);
        route(API_PATH + "sdkUser/regbind/", this::regbind, false);
        route(API_PATH + "sdkUser/ChangePwd/", this::changePassword, false);
        // RoleCreateCallback tells a refusal only by "error":"true"
        route(API_PATH + "sdkUser/create/", this::createRole, true);
        route(API_PATH + "sdkUser/DoValidation/", this::doValidation, false);
        route(API_PATH + "sdkUser/CheckValidate/", this::checkValidate, false);
        route(API_PATH + "sdkUser/ValidationStatus/", this::validationStatus, false);
        route(API_PATH + "SdkPlatform/ProductLists/", this::productLists, false);
        route(API_PATH + "SdkPlatform/ChargeRecords/", this::chargeRecords, false);
        route(API_PATH + "SdkPlatform/FuncStatus/", this::funcStatus, false);
        route(API_PATH + "SdkPlatform/PaymentStep/", this::paymentStep, false);
        route(API_PATH + "sdkPayment/verify/", this::verifyPayment, false);
        route(PAYMENT_LIST_PATH, this::paymentList, false);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + getPort() + API_PATH;
    }

    public String paymentListUrl() {
        return "http://127.0.0.1:" + getPort() + PAYMENT_LIST_PATH;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A member account that the server already holds. */
    public synchronized void addAccount(String account, String password) {
        Account a = new Account(account);
        a.password = password;
        accounts.put(account, a);
    }

    /** A product that ProductLists returns for its product_id; price is its "imoney". */
    public synchronized void addProduct(String productId, String name, String price) {
        products.put(productId, new String[] { name, price });
    }

    /** A third-party payment that PaymentList lists; its page is at link. */
    public synchronized void addPayment(String name, String link) {
        payments.add(new String[] { name, link });
    }

    /** The validation code last sent by SMS or mail to this mobile number or email, or null. */
    public synchronized String sentCode(String mobileOrEmail) {
        SentCode sent = sentCodes.get(mobileOrEmail);
        return sent == null ? null : sent.code;
    }

    /** What opening the link of the verification mail does: true when the code was the one sent. */
    public synchronized boolean confirmEmail(String email, String code) {
        SentCode sent = sentCodes.get(email);
        if (sent == null || !sent.code.equals(code) || !email.equals(sent.account.pendingEmail)) {
            return false;
        }
        sentCodes.remove(email);
        sent.account.email = email;
        sent.account.pendingEmail = null;
        return true;
    }

    /** The payment steps reported so far, each as "account step N: info". */
    public synchronized List<String> paymentSteps() {
        return new ArrayList<String>(paymentSteps);
    }

    private void route(final String path, final Api api, final boolean errorOnRefusal) {
        server.createContext(path, exchange -> serve(exchange, path, api, errorOnRefusal));
    }

    private void serve(HttpExchange exchange, String path, Api api, boolean errorOnRefusal) throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().equals(path)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> p = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
            JSONObject reply;
            synchronized (this) {
                String problem = checkRequest(p);
                reply = problem != null ? refuse(problem) : api.answer(p);
                if (errorOnRefusal && !"0".equals(reply.optString("status"))) {
                    reply.put("error", "true");
                }
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (JSONException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return p;
    }

    // The same signature as ApiClient.signParams: sorted k=v pairs joined with '&', then the key, MD5
    private String checkRequest(Map<String, String> p) {
        if (blank(p.get("game_id"))) {
            return "缺少遊戲編號";
        }
        List<String> keys = new ArrayList<String>(p.keySet());
        keys.remove("verify");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(p.get(key));
        }
        if (!md5(sb.append(gameKey).toString()).equals(p.get("verify"))) {
            return "簽章錯誤";
        }
        return null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ApiClient sends a null value as the text "null"
    private static boolean blank(String value) {
        return value == null || value.length() == 0 || value.equals("null");
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", "0").put("message", message);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("status", "1").put("message", message);
    }

    private static JSONObject loginInfo(Account a) throws JSONException {
        return new JSONObject().put("account", a.name).put("guest", a.guest ? "1" : "0");
    }

    // A guest is known by the device's uuid, or its android_id when no uuid is sent
    private static String device(Map<String, String> p) {
        return blank(p.get("uuid")) ? p.get("android_id") : p.get("uuid");
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        if (p.containsKey("fb_id")) {
            String fbId = p.get("fb_id");
            if (blank(fbId) || blank(p.get("fb_token"))) {
                return refuse("Facebook登入失敗");
            }
            Account a = accounts.get("fb_" + fbId);
            if (a == null) {
                a = new Account("fb_" + fbId);
                accounts.put(a.name, a);
            }
            return ok("").put("info", loginInfo(a));
        }
        if (p.containsKey("account")) {
            Account a = accounts.get(p.get("account"));
            if (a == null || a.password == null || !a.password.equals(p.get("password"))) {
                return refuse("帳號或密碼錯誤");
            }
            return ok("").put("info", loginInfo(a));
        }
        String device = device(p);
        if (blank(device)) {
            return refuse("無法識別裝置");
        }
        Account a = accounts.get(guestDevices.get(device));
        if (a == null) {
            String name;
            do {
                name = "guest" + (++guestCount);
            } while (accounts.containsKey(name));
            a = new Account(name);
            a.guest = true;
            accounts.put(name, a);
            guestDevices.put(device, name);
        }
        // A device whose guest was bound logs in as that member (guest "0")
        return ok("").put("info", loginInfo(a));
    }

    private JSONObject regbind(Map<String, String> p) throws JSONException {
        String account = p.get("account");
        String password = p.get("password");
        if (blank(account) || blank(password)) {
            return refuse("請輸入帳號及密碼");
        }
        if (accounts.containsKey(account)) {
            return refuse("帳號已存在");
        }
        if (p.containsKey("uuid")) {
            String device = device(p);
            Account guest = accounts.get(guestDevices.get(device));
            if (guest == null || !guest.guest) {
                return refuse("此裝置沒有可綁定的訪客帳號");
            }
            accounts.remove(guest.name);
            guest.name = account;
            guest.password = password;
            guest.guest = false;
            accounts.put(account, guest);
            guestDevices.put(device, account);
            return ok("綁定成功").put("info", loginInfo(guest));
        }
        Account a = new Account(account);
        a.password = password;
        accounts.put(account, a);
        return ok("註冊成功").put("info", loginInfo(a));
    }

    private JSONObject changePassword(Map<String, String> p) throws JSONException {
        Account a = accounts.get(p.get("account"));
        if (a == null || a.password == null) {
            return refuse("帳號不存在");
        }
        if (!a.password.equals(p.get("password"))) {
            return refuse("舊密碼錯誤");
        }
        if (blank(p.get("new_password"))) {
            return refuse("請輸入新密碼");
        }
        a.password = p.get("new_password");
        return ok("已完成密碼變更");
    }

    private JSONObject createRole(Map<String, String> p) throws JSONException {
        String account = p.get("account");
        String sid = p.get("sid");
        if (blank(account)) {
            return refuse("缺少帳號");
        }
        if (blank(sid) || sid.equals("0")) {
            return refuse("缺少伺服器編號");
        }
        if (!roles.add(account + "\n" + sid)) {
            return refuse("角色已建立");
        }
        return ok("角色建立成功").put("info", new JSONObject().put("account", account).put("sid", sid));
    }

    private JSONObject doValidation(Map<String, String> p) throws JSONException {
        Account a = accounts.get(p.get("account"));
        if (a == null) {
            return refuse("帳號不存在");
        }
        String mobile = p.get("mobile");
        String email = p.get("email");
        String code = String.format("%06d", random.nextInt(1000000));
        if (!blank(mobile)) {
            if (blank(p.get("country"))) {
                return refuse("請選擇國碼");
            }
            if ("1".equals(p.get("unbind")) && !mobile.equals(a.mobile)) {
                return refuse("此手機號碼尚未綁定");
            }
            sentCodes.put(mobile, new SentCode(a, code, p.get("country")));
            return ok("驗證碼已發送");
        }
        if (!blank(email)) {
            if (email.indexOf('@') <= 0) {
                return refuse("請輸入格式正確的email");
            }
            a.pendingEmail = email;
            sentCodes.put(email, new SentCode(a, code, null));
            return ok("驗證信已寄出");
        }
        return refuse("請輸入手機號碼或email");
    }

    private JSONObject checkValidate(Map<String, String> p) throws JSONException {
        Account a = accounts.get(p.get("account"));
        if (a == null) {
            return refuse("帳號不存在");
        }
        String mobile = p.get("mobile");
        // Without a mobile number the code is the one mailed to the pending email
        String target = blank(mobile) ? a.pendingEmail : mobile;
        SentCode sent = target == null ? null : sentCodes.get(target);
        if (sent == null || sent.account != a) {
            return refuse("請先取得驗證碼");
        }
        if (!sent.code.equals(p.get("code"))) {
            return refuse("驗證碼錯誤");
        }
        boolean unbind = "1".equals(p.get("unbind"));
        if (!blank(mobile) && unbind && !mobile.equals(a.mobile)) {
            return refuse("此手機號碼尚未綁定");
        }
        sentCodes.remove(target);
        if (blank(mobile)) {
            a.email = target;
            a.pendingEmail = null;
            return ok("email驗證成功");
        }
        if (unbind) {
            a.mobile = null;
            a.country = null;
            return ok("手機號碼已解除綁定");
        }
        a.mobile = mobile;
        a.country = sent.country;
        return ok("手機號碼驗證成功");
    }

    private JSONObject validationStatus(Map<String, String> p) throws JSONException {
        Account a = accounts.get(p.get("account"));
        if (a == null) {
            return refuse("帳號不存在");
        }
        JSONObject mobile = new JSONObject().put("auth", a.mobile != null ? "1" : "0");
        if (a.mobile != null) {
            mobile.put("info", new JSONObject().put("mobile", a.mobile).put("country", a.country));
        } else {
            mobile.put("info", false);
        }
        JSONObject email = new JSONObject().put("auth", a.email != null ? "1" : "0");
        if (a.email != null || a.pendingEmail != null) {
            email.put("info", a.email != null ? a.email : a.pendingEmail);
        } else {
            email.put("info", false);
        }
        return ok("").put("data", new JSONObject().put("mobile", mobile).put("email", email));
    }

    private JSONObject product(String productId) throws JSONException {
        String[] product = products.get(productId);
        return new JSONObject().put("product_id", productId).put("name", product[0])
                .put("desc", product[0]).put("imoney", product[1]);
    }

    private JSONObject productLists(Map<String, String> p) throws JSONException {
        String productId = p.get("product_id");
        JSONArray data = new JSONArray();
        if (productId == null) {
            for (String id : products.keySet()) {
                data.put(product(id));
            }
        } else if (products.containsKey(productId)) {
            data.put(product(productId));
        } else {
            return refuse("查無此商品");
        }
        return ok("").put("data", data);
    }

    private JSONObject chargeRecords(Map<String, String> p) throws JSONException {
        String account = p.get("account");
        if (blank(account)) {
            return refuse("缺少帳號");
        }
        JSONArray data = new JSONArray();
        for (JSONObject record : chargeRecords) {
            if (account.equals(record.optString("account")) || account.equals(record.optString("to_account"))) {
                data.put(record);
            }
        }
        return ok("").put("data", data);
    }

    private JSONObject funcStatus(Map<String, String> p) throws JSONException {
        Account a = accounts.get(p.get("account"));
        if (a == null) {
            return refuse("帳號不存在");
        }
        return ok("").put("data", loginInfo(a));
    }

    private JSONObject paymentStep(Map<String, String> p) throws JSONException {
        paymentSteps.add(p.get("account") + " step " + p.get("steps") + ": " + p.get("info"));
        return ok("");
    }

    private JSONObject verifyPayment(Map<String, String> p) throws JSONException {
        JSONObject purchase;
        try {
            purchase = new JSONObject(String.valueOf(p.get("inapp_purchase_data")));
        } catch (JSONException e) {
            return refuse("購買資料錯誤");
        }
        String orderId = purchase.optString("orderId");
        String token = purchase.optString("purchaseToken");
        if (orderId.length() == 0 && token.length() == 0) {
            return refuse("購買資料錯誤");
        }
        if (verifiedPurchases.contains("o:" + orderId) || verifiedPurchases.contains("t:" + token)) {
            return refuse("此筆訂單已驗證過");
        }
        if (purchase.optInt("purchaseState", 0) != 0) {
            return refuse("此筆訂單未付款");
        }
        if (orderId.length() > 0) {
            verifiedPurchases.add("o:" + orderId);
        }
        if (token.length() > 0) {
            verifiedPurchases.add("t:" + token);
        }
        String productId = blank(p.get("product_id")) ? purchase.optString("productId") : p.get("product_id");
        String[] product = products.get(productId);
        Calendar now = Calendar.getInstance();
        JSONObject record = new JSONObject()
                .put("order_id", orderId)
                .put("channel", "Google")
                .put("product_id", productId)
                .put("account", blank(p.get("account")) ? "" : p.get("account"))
                .put("to_account", blank(p.get("to_account")) ? "" : p.get("to_account"))
                .put("server_id", blank(p.get("sid")) ? "" : p.get("sid"))
                .put("money", product == null ? "" : product[1])
                .put("time", (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH))
                .put("type", "1");
        chargeRecords.add(record);
        return ok("儲值成功").put("data", record);
    }

    private JSONObject paymentList(Map<String, String> p) throws JSONException {
        String productId = p.get("product_id");
        if (!products.containsKey(productId)) {
            return refuse("查無此商品");
        }
        String order = String.format("ORD%06d", ++orderCount);
        String query = "order=" + URLEncoder.encode(order, StandardCharsets.UTF_8)
                + "&product_id=" + URLEncoder.encode(productId, StandardCharsets.UTF_8)
                + "&account=" + URLEncoder.encode(String.valueOf(p.get("account")), StandardCharsets.UTF_8)
                + "&sid=" + URLEncoder.encode(String.valueOf(p.get("sid")), StandardCharsets.UTF_8);
        JSONArray list = new JSONArray();
        for (String[] payment : payments) {
            String link = payment[1] + (payment[1].contains("?") ? "&" : "?") + query;
            list.put(new JSONObject().put("name", payment[0]).put("link", link));
        }
        return ok("").put("paymentlist", list);
    }
}
