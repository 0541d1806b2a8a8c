/*
 * Drives the in-app purchase flow as the game would. Each test logs in through AppHarness, then
 * open() calls GooGle_Inapp_Handler and waits for the ProvisionPanel on top of BaseMethod's panel
 * stack. A payment button is tapped, and the store's answer is fed back through Robolectric's
 * activity shadow with handBack. Results are checked in three places: the Unity messages the
 * harness captures, the payment steps the harness server records per member, and PurchaseManager's
 * pending list. tap and tapText act on the panel field that open() sets, so open() must come
 * first.
 */
package com.fenranix.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.PendingPurchase;
import com.fenranix.lib.PurchaseManager;
import com.fenranix.lib.provision.GameProxy;
import com.fenranix.lib.provision.OnCreateExtra;
import com.fenranix.lib.provision.views.ProvisionPanel;
import com.fenranix.lib.provision.views.BindAccountView;
import com.fenranix.lib.provision.views.WebPageView;
import com.teltatro.friday.platform.HfPayInfo;
import com.teltatro.friday.platform.HfPayRes;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * GooGle_Inapp_Handler -> GameProxy.openPayment -> ProvisionPanel, with Google Play through
 * the billing stand-in, third-party payments, the Fetnet platform, and no panel for a guest or
 * nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Every test loops over both ids, so each flow runs twice; the arrays of shown texts and
     * buttons in the tests line up with this one by index.
     */
    private static final String[] PRODUCTS = { "com.fenranix.hero.item01", "com.fenranix.hero.item02" };

    /**
     * Built fresh by start() for every test and torn down by stop().
     */
    private AppHarness app;
    /** The panel the last open() showed. */
    private ProvisionPanel panel;

    @Before
    public void start() throws Exception {
        app = new AppHarness();
        app.server.addAccount("hero01", "secret1");
        // The name and price given here are the texts
        // unpaidStoreResultsReachUnityAndStepsAreReported expects the panel to show, e.g. item01
        // with "60 鑽石" and "30".
        app.server.addProduct(PRODUCTS[0], "60 鑽石", "30");
        app.server.addProduct(PRODUCTS[1], "330 鑽石", "150");
        // open() waits for mycard_btn, so every test depends on this payment being listed.
        app.server.addPayment("MyCard", "https://pay.example/mycard");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void paidPurchaseIsVerifiedAndReachesUnity() {
        app.memberLogin("hero01", "secret1");
        // Each product is bought with purchaseState 0, which the server accepts; once consumed and
        // verified, the purchase leaves the pending list checked below.
        for (String pid : PRODUCTS) {
            open(pid);
            tap("googleplay_btn");
            IntentForResult store = shadowOf(app.activity).getNextStartedActivityForResult();
            handBack(store, Activity.RESULT_OK, paid(store, "GPA." + pid, 0));
            assertNotNull(AppHarness.awaitUnity("afterPurchase"));
            assertReported("step 5: consume " + pid + " result: success");
            assertReported("step 7: verify " + pid + " result: status:0");
        }
        assertTrue(PurchaseManager.getInstance(app.activity).getPendingPurchases().isEmpty());
    }

    @Test
    public void refusedVerificationShowsServerMessageAndStaysPending() {
        app.memberLogin("hero01", "secret1");
        for (String pid : PRODUCTS) {
            open(pid);
            tap("googleplay_btn");
            IntentForResult store = shadowOf(app.activity).getNextStartedActivityForResult();
            // The store hands back an order whose data says it was not paid; the server refuses it.
            handBack(store, Activity.RESULT_OK, paid(store, "GPA." + pid, 1));
            assertEquals("Purchase fail", AppHarness.awaitUnity("afterFailedPurchase"));
            assertNull(AppHarness.unity("afterPurchase"));
            assertEquals("此筆訂單未付款", AppHarness.alert());
        }
        // A refused order stays pending, one per product in the order bought, so the list holds
        // PRODUCTS[0] then PRODUCTS[1].
        List<PendingPurchase> pending = PurchaseManager.getInstance(app.activity).getPendingPurchases();
        assertEquals(2, pending.size());
        assertEquals(PRODUCTS[0], pending.get(0).getProductId());
        assertEquals(PRODUCTS[1], pending.get(1).getProductId());
    }

    @Test
    public void unpaidStoreResultsReachUnityAndStepsAreReported() {
        app.memberLogin("hero01", "secret1");
        // For product i the name is at index 2*i and the price at 2*i+1, e.g. i = 1 checks entries
        // 2 and 3.
        String[] shown = { "商品：60 鑽石", "價格：30", "商品：330 鑽石", "價格：150" };
        for (int i = 0; i < PRODUCTS.length; i++) {
            String pid = PRODUCTS[i];
            open(pid);
            assertTrue(texts(panel).contains(shown[2 * i]));
            assertTrue(texts(panel).contains(shown[2 * i + 1]));

            tap("googleplay_btn");
            IntentForResult store = shadowOf(app.activity).getNextStartedActivityForResult();
            assertEquals(pid, store.intent.getStringExtra("sku"));
            // 10001 is the request code the SDK uses for the store intent; the Fetnet test expects
            // the same code.
            assertEquals(10001, store.requestCode);
            // A cancelled result with no data is reported to Unity as a cancel, not as a failure.
            handBack(store, Activity.RESULT_CANCELED, null);
            assertEquals("Purchase fail", AppHarness.awaitUnity("afterCancelPurchase"));

            // A fresh open is needed for the second try because the first one has already ended.
            open(pid);
            tap("googleplay_btn");
            store = shadowOf(app.activity).getNextStartedActivityForResult();
            // The store refuses the sale: item unavailable.
            handBack(store, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 4));
            assertEquals("Purchase fail", AppHarness.awaitUnity("afterFailedPurchase"));
            // open() cleared the messages, so null here means the refused sale sent no cancel
            // message.
            assertNull(AppHarness.unity("afterCancelPurchase"));

            // The steps are matched by prefix only, so step 1 must begin with the activity's
            // skuIds joined by commas.
            assertReported("step 1: " + String.join(",", app.activity.skuIds));
            assertReported("step 2: payFor:" + pid + " ; status:failure:User canceled.");
            assertReported("step 2: payFor:" + pid + " ; status:failure:Problem purchasing item.");
        }
    }

    @Test
    public void thirdPartyPaymentOpensInWebPageAndClosingCancels() {
        // Adds a second third-party payment so that buttons[i] pairs with PRODUCTS[i]: MyCard for
        // item01, Gash for item02.
        app.server.addPayment("Gash", "https://pay.example/gash");
        app.memberLogin("hero01", "secret1");
        String[] buttons = { "mycard_btn", "gash_btn" };
        for (int i = 0; i < PRODUCTS.length; i++) {
            open(PRODUCTS[i]);
            tap(buttons[i]);
            WebPageView page = (WebPageView) BaseMethod.peek();
            String url = shadowOf(find(page, WebView.class, null)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://pay.example/" + buttons[i].replace("_btn", "") + "?"));
            assertTrue(url, url.contains("product_id=" + PRODUCTS[i]));

            // Closing the web page without paying must reach Unity as a cancelled purchase.
            AppHarness.find(page, "close_btn").performClick();
            AppHarness.idle();
            assertEquals("Purchase fail", AppHarness.awaitUnity("afterCancelPurchase"));
        }
    }

    @Test
    public void fetnetProviderBuysThroughHfPlatform() throws Exception {
        // The game sets the Fetnet provider through onCreate. A game on that provider never starts
        // Google Play billing, so the manager left from MainActivity's default start is dropped.
        OnCreateExtra extra = new OnCreateExtra();
        extra.setPaymentChannel(extra.getChannelFetnet());
        GameProxy.onCreate(app.activity, app.activity.gameId, app.activity.gameKey, app.activity.publicKey, null, extra);
        // inAppBilling is static, so set is called with a null target.
        Field billing = BaseMethod.class.getDeclaredField("inAppBilling");
        billing.setAccessible(true);
        billing.set(null, null);
        app.memberLogin("hero01", "secret1");

        for (String pid : PRODUCTS) {
            open(pid);
            // On this channel the panel has no Google Play button; buying goes through the button
            // with the text 購買.
            assertNull(AppHarness.find(panel, "googleplay_btn"));
            tapText("購買");
            IntentForResult pay = shadowOf(app.activity).getNextStartedActivityForResult();
            assertEquals(10001, pay.requestCode);
            HfPayInfo info = pay.intent.getParcelableExtra("pay_info");
            assertEquals(pid, info.getProductId());
            // The customer id joins the account and the server id "s1" with a pipe.
            assertEquals("hero01|s1", info.getCustId());
            HfPayRes res = new HfPayRes();
            res.setSn("HF-" + pid);
            res.setProductId(pid);
            handBack(pay, Activity.RESULT_OK, new Intent().putExtra("order_result", res));
            assertNotNull(AppHarness.awaitUnity("afterPurchase"));

            open(pid);
            tapText("購買");
            pay = shadowOf(app.activity).getNextStartedActivityForResult();
            // A result code of -10001 with no data is reported as a failed purchase, not a cancel.
            handBack(pay, -10001, null);
            assertEquals("Purchase fail", AppHarness.awaitUnity("afterFailedPurchase"));
            assertNull(AppHarness.unity("afterPurchase"));
        }
    }

    @Test
    public void nobodyOrGuestGetsNoPanel() {
        for (String pid : PRODUCTS) {
            // An empty account name gets the 請先登入 alert and no panel, so the stack stays empty.
            app.activity.GooGle_Inapp_Handler(pid, "", "hash", "s1");
            AppHarness.idle();
            assertEquals("請先登入", AppHarness.alert());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertEquals(0, BaseMethod.getStackSize());
        }

        // Opens the login panel and logs in with the visitors button, making the current user a
        // guest.
        app.activity.Ican_Login_Handler("");
        AppHarness.idle();
        app.tap("visitors_loginbtn");
        assertNotNull(AppHarness.awaitUnity("afterLoginAccount"));
        for (String pid : PRODUCTS) {
            // Panels left over from the guest login are counted so that later checks compare
            // against this baseline.
            int panels = BaseMethod.getStackSize();
            UnityPlayer.messages.clear();
            app.activity.GooGle_Inapp_Handler(pid, "guest1", "hash", "s1");
            AppHarness.idle();
            assertEquals("請先進行帳號綁定", AppHarness.alert());
            // The negative button tells Unity the bind was cancelled and pushes no panel.
            clickAlert(DialogInterface.BUTTON_NEGATIVE);
            assertEquals("cancel", AppHarness.unity("afterCancelMemberCenterBindAccount"));
            assertEquals(panels, BaseMethod.getStackSize());

            app.activity.GooGle_Inapp_Handler(pid, "guest1", "hash", "s1");
            AppHarness.idle();
            // The positive button pushes a BindAccountView, adding exactly one panel to the stack.
            clickAlert(DialogInterface.BUTTON_POSITIVE);
            assertTrue(BaseMethod.peek() instanceof BindAccountView);
            assertNotNull(AppHarness.find(BaseMethod.peek(), "bindid_btn"));
            assertEquals(panels + 1, BaseMethod.getStackSize());
        }
    }

    /** The game's call; waits until its panel shows the product and the payment list. */
    private void open(String pid) {
        // Clearing first lets the tests assert that a message was not sent during this round.
        UnityPlayer.messages.clear();
        app.activity.GooGle_Inapp_Handler(pid, "hero01", "hash-" + pid, "s1");
        AppHarness.idle();
        panel = (ProvisionPanel) BaseMethod.peek();
        // waitFor fails the assertion if the product line and the MyCard button never both appear
        // within its wait.
        assertTrue(AppHarness.waitFor(() -> texts(panel).stream().anyMatch(t -> t.startsWith("商品："))
                && AppHarness.find(panel, "mycard_btn") != null));
    }

    private void tap(String drawable) {
        AppHarness.find(panel, drawable).performClick();
        AppHarness.idle();
    }

    /**
     * The purchase JSON echoes the sku and developerPayload from the SDK's own request intent. The
     * order id also becomes the token and signature, e.g. "GPA.x" gives "token.GPA.x" and
     * "signature.GPA.x". RESPONSE_CODE 0 marks the store call itself as successful, while state
     * says whether the order was paid.
     */
    private static Intent paid(IntentForResult store, String order, int state) {
        String data = "{\"productId\":\"" + store.intent.getStringExtra("sku") + "\",\"orderId\":\"" + order
                + "\",\"purchaseToken\":\"token." + order + "\",\"purchaseState\":" + state
                + ",\"developerPayload\":\"" + store.intent.getStringExtra("developerPayload") + "\"}";
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", "signature." + order);
    }

    private void handBack(IntentForResult request, int resultCode, Intent data) {
        // receiveResult delivers the result to the activity's onActivityResult; idle then runs the
        // work that posts.
        shadowOf(app.activity).receiveResult(request.intent, resultCode, data);
        AppHarness.idle();
    }

    /** Waits until the server has the member's payment step that begins with the text. */
    private void assertReported(String step) {
        // On failure the message lists every step recorded; the match is on the prefix "hero01 "
        // plus the step.
        assertTrue(app.server.paymentSteps().toString(), AppHarness.waitFor(
                () -> app.server.paymentSteps().stream().anyMatch(s -> s.startsWith("hero01 " + step))));
    }

    private void tapText(String text) {
        // Matches the exact text, and the first such TextView in depth-first order is clicked.
        find(panel, TextView.class, text).performClick();
        AppHarness.idle();
    }

    private static void clickAlert(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        AppHarness.idle();
    }

    /**
     * Collects the texts in depth-first order, including those of TextViews nested in groups.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, TextView.class, new ArrayList<>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first view of the type, in depth-first order, whose text equals the given text,
     * or any such view when the text is null; otherwise it returns null. A non-null text assumes
     * the type is a TextView, because of the cast.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        for (T view : views(root, type, new ArrayList<>())) {
            if (text == null || text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Fills the found list as it recurses. A view that matches is added without searching its
     * children; only non-matching ViewGroups are descended into.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }
}
