// Stand-in for the Play in-app billing helper (obfuscated name "d") together with the store it
// talks to. The store's record of purchases owned and not yet consumed is kept in the app's
// SharedPreferences. A purchase opens the store screen with startActivityForResult; nothing is
// paid until the activity result handed back carries purchase data. Signatures are not checked
// here: the SDK server verifies each purchase.
package android.util.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class d {

    private static final String TAG = "IabHelper";
    private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final String EXTRA_SKU = "sku";
    private static final String EXTRA_PAYLOAD = "developerPayload";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String STORE = "android.util.billing.store";
    private static final String OWNED = "owned";
    private static final String CONSUMED = "consumed";

    private final SharedPreferences store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicInteger running = new AtomicInteger();
    private boolean debug;

    private m purchaseListener;
    private String purchaseSku;
    private int purchaseRequestCode;

    /**
     * @param key the app's billing public key (signatures are left to the SDK server here)
     */
    public d(Context context, String key) {
        store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /**
     * Turns debug logging on or off.
     */
    public void a(boolean enable) {
        debug = enable;
    }

    /**
     * Sets up billing. The listener hears the result on the main thread.
     */
    public void a(final n listener) {
        post(new Runnable() {
            public void run() {
                log("Setup finished.");
                listener.a(new p(0, "Setup successful."));
            }
        });
    }

    /**
     * Queries the purchases owned and not yet consumed. The listener hears on the main thread.
     */
    public void a(final o listener) {
        post(new Runnable() {
            public void run() {
                Map<String, r> owned = readOwned();
                log("Inventory: " + owned.keySet());
                listener.a(new p(0, "Inventory refresh successful."), new q(owned));
            }
        });
    }

    /**
     * Opens the store screen to buy the sku. The result comes back through the activity's
     * onActivityResult, which hands it to {@link #a(int, int, Intent)}.
     */
    public void a(Activity activity, String sku, int requestCode, m listener, String payload) {
        if (readOwned().containsKey(sku)) {
            listener.a(new p(7, "Item already owned: " + sku), null);
            return;
        }
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra(EXTRA_SKU, sku);
        intent.putExtra(EXTRA_PAYLOAD, payload);
        purchaseListener = listener;
        purchaseSku = sku;
        purchaseRequestCode = requestCode;
        log("Launching purchase flow for " + sku + ", request code " + requestCode);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            purchaseListener = null;
            listener.a(new p(-1004, "Failed to send intent."), null);
        }
    }

    /**
     * Takes the store screen's result. Returns false when it does not belong to the purchase
     * flow in progress; otherwise the purchase listener hears the outcome and true is returned.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        m listener = purchaseListener;
        String sku = purchaseSku;
        purchaseListener = null;
        purchaseSku = null;

        if (resultCode == Activity.RESULT_CANCELED) {
            log("Purchase canceled.");
            listener.a(new p(-1005, "User canceled."), null);
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.a(new p(-1006, "Unknown purchase response."), null);
            return true;
        }
        if (data == null) {
            listener.a(new p(-1002, "Bad response: no result data."), null);
            return true;
        }
        int response = data.getIntExtra(RESPONSE_CODE, 0);
        if (response != 0) {
            listener.a(new p(response, "Problem purchasing item."), null);
            return true;
        }
        String purchaseData = data.getStringExtra(RESPONSE_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_SIGNATURE);
        if (purchaseData == null || signature == null) {
            listener.a(new p(-1002, "Bad response: no purchase data or signature."), null);
            return true;
        }
        r purchase;
        try {
            purchase = new r(purchaseData, signature);
        } catch (JSONException e) {
            listener.a(new p(-1002, "Bad response: failed to parse purchase data."), null);
            return true;
        }
        if (!purchase.b().equals(sku)) {
            listener.a(new p(-1002, "Bad response: bought " + purchase.b() + ", not " + sku), null);
            return true;
        }
        writeOwned(purchase);
        log("Purchase successful: " + purchaseData);
        listener.a(new p(0, "Success"), purchase);
        return true;
    }

    /**
     * Consumes an owned purchase. The listener hears on the main thread; a purchase that is
     * not owned fails.
     */
    public void a(final r purchase, final k listener) {
        post(new Runnable() {
            public void run() {
                p result;
                r owned = purchase == null ? null : readOwned().get(purchase.b());
                if (owned != null && owned.token().equals(purchase.token())) {
                    removeOwned(purchase);
                    result = new p(0, "Successful consume of sku " + purchase.b());
                } else {
                    result = new p(8, "Error consuming sku " + (purchase == null ? null : purchase.b())
                            + ": item not owned");
                }
                log(result.toString());
                listener.a(purchase, result);
            }
        });
    }

    /**
     * True while setup, a query, a consume or a purchase flow is in progress.
     */
    public boolean a() throws RemoteException {
        return running.get() > 0 || purchaseListener != null;
    }

    /**
     * Called after a consume failed: a purchase that was never consumed stays owned, so the next
     * inventory query finds it and it is consumed again.
     */
    public void handle(r purchase) {
        if (purchase == null) {
            return;
        }
        if (!readOwned().containsKey(purchase.b()) && !readConsumed().has(purchase.token())) {
            writeOwned(purchase);
        }
        log("Kept for the next query: " + purchase.b());
    }

    private void post(final Runnable task) {
        running.incrementAndGet();
        handler.post(new Runnable() {
            public void run() {
                running.decrementAndGet();
                task.run();
            }
        });
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    private Map<String, r> readOwned() {
        Map<String, r> owned = new HashMap<String, r>();
        try {
            JSONObject all = new JSONObject(store.getString(OWNED, "{}"));
            Iterator<String> skus = all.keys();
            while (skus.hasNext()) {
                String sku = skus.next();
                JSONObject entry = all.getJSONObject(sku);
                owned.put(sku, new r(entry.getString("data"), entry.getString("signature")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable purchase record", e);
        }
        return owned;
    }

    private void writeOwned(r purchase) {
        try {
            JSONObject all = new JSONObject(store.getString(OWNED, "{}"));
            JSONObject entry = new JSONObject();
            entry.put("data", purchase.d());
            entry.put("signature", purchase.e());
            all.put(purchase.b(), entry);
            store.edit().putString(OWNED, all.toString()).commit();
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable purchase record", e);
        }
    }

    private void removeOwned(r purchase) {
        try {
            JSONObject all = new JSONObject(store.getString(OWNED, "{}"));
            all.remove(purchase.b());
            JSONObject consumed = readConsumed();
            consumed.put(purchase.token(), purchase.b());
            store.edit().putString(OWNED, all.toString()).putString(CONSUMED, consumed.toString()).commit();
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable purchase record", e);
        }
    }

    private JSONObject readConsumed() {
        try {
            return new JSONObject(store.getString(CONSUMED, "{}"));
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable purchase record", e);
            return new JSONObject();
        }
    }
}
