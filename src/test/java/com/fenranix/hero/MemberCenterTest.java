/*
 * Checks each member center page against the SDK server that AppHarness runs, once a member has
 * logged in through app.memberLogin or a Facebook sign-in. The helpers find views by the drawable
 * name of their image on the top panel of BaseMethod's stack, and click the nearest clickable
 * view. answer() takes each alert, presses OK and remembers the dialog, so the next call waits for
 * a new one. Loops run the same flow for both MEMBERS and end with logout(), which waits for
 * afterLogout and an empty stack, so the second pass starts from the same state as the first.
 */
package com.fenranix.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.PurchaseStore;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.views.account.AccountAuthView;
import com.fenranix.lib.provision.views.account.AccountIndexView;
import com.fenranix.lib.provision.views.account.AccountVerifyView;
import com.fenranix.lib.provision.views.account.BoundEmailView;
import com.fenranix.lib.provision.views.account.ChangePasswordView;
import com.fenranix.lib.provision.views.account.EmailBindView;
import com.fenranix.lib.provision.views.account.PaymentView;
import com.fenranix.lib.provision.views.account.PhoneInfoView;
import com.fenranix.sdkserver.SdkServer;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The member center: the game's MemberCenter_Handler after a member logged in through the
 * login panel, each page against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {
    /**
     * Two members, each given as account then password; start() adds both to the server, and the
     * loops index into this array.
     */
    private static final String[][] MEMBERS = { { "alice", "alice-pw" }, { "bob", "bob-pw" } };

    private AppHarness app;
    /**
     * The alert that answer() handled last; a later alert is taken only when it is a different
     * dialog.
     */
    private AlertDialog answered;

    @Before
    public void start() throws Exception {
        app = new AppHarness();
        for (String[] member : MEMBERS) {
            app.server.addAccount(member[0], member[1]);
        }
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void indexButtonsFollowFuncStatusAndChangePasswordIsForMembersOnly() {
        // A member sees all four index buttons, while a Facebook user sees every button except
        // account_index_2, the one that opens ChangePasswordView.
        app.memberLogin(MEMBERS[0][0], MEMBERS[0][1]);
        openMemberCenter("s1");
        for (int i = 1; i <= 4; i++) {
            assertNotNull(image("account_index_" + i));
        }
        assertShows(AccountIndexView.class, "alice");
        // logout from the account field
        logout();

        loginWithFacebook("1001");
        openMemberCenter("s2");
        assertShows(AccountIndexView.class, "fb_1001");
        assertNotNull(image("account_index_1"));
        assertNull(image("account_index_2"));
        assertNotNull(image("account_index_3"));
        assertNotNull(image("account_index_4"));
    }

    @Test
    public void paymentRecordsButtonShowsFuncStatusError() throws Exception {
        app.memberLogin(MEMBERS[0][0], MEMBERS[0][1]);
        // a server that does not hold the member answers FuncStatus with an error status
        SdkServer other = new SdkServer(AppHarness.GAME_KEY).start(0);
        // The SDK's API address is taken from this property, so FuncStatus now reaches a server
        // that does not hold alice; that server is stopped in finally.
        System.setProperty("sdk.api.url", other.apiUrl());
        try {
            openMemberCenter("s1");
            touch("account_index_3");
            // The error status shows as an alert, and the index page stays on top.
            assertEquals("帳號不存在", answer());
            assertTrue(BaseMethod.peek() instanceof AccountIndexView);
        } finally {
            other.stop();
        }
    }

    @Test
    public void unverifiedPhoneIsVerifiedWithTheCodeSent() {
        // Two passes: the first keeps the default region, and the second picks the +852 item from
        // the region picker.
        String[] mobiles = { "0912345678", "61234567" };
        for (int i = 0; i < 2; i++) {
            loginAndOpen(i, "s1");
            touch("account_index_1");
            touch("att_phone_1");
            AccountVerifyView form = page(AccountVerifyView.class);
            assertShows(AccountVerifyView.class, "台灣");
            if (i == 1) {
                touch("account_phone_selectbar");
                AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
                List<CharSequence> items = Arrays.asList(shadowOf(picker).getItems());
                // clickOnItem takes an index, so the item's position is looked up by its label.
                shadowOf(picker).clickOnItem(items.indexOf("香港(+852)"));
                AppHarness.idle();
                assertShows(AccountVerifyView.class, "香港");
            }
            AppHarness.type(form, mobiles[i]);
            // account_att__21 asks the server for a code, and sentCode returns the code the server
            // sent to that number.
            touch("account_att__21");
            assertEquals("請將簡訊收到的驗證碼輸入下方的欄位中", answer());
            String code = app.server.sentCode(mobiles[i]);
            // Any code other than the real one is wrong: 111111 when the real code is 000000, and
            // 000000 otherwise.
            AppHarness.type(form, mobiles[i], code.equals("000000") ? "111111" : "000000");
            touch("account_att__34");
            assertEquals("驗證碼錯誤", answer());
            AppHarness.type(form, mobiles[i], code);
            touch("account_att__34");
            // back on the verification page, refreshed from ValidationStatus
            page(AccountAuthView.class);
            touch("att_phone_2");
            assertShows(PhoneInfoView.class, mobiles[i]);
            logout();
        }
    }

    @Test
    public void verifiedPhoneOpensItsChangeAndVerifyPages() {
        // For each member, the number bound first and the new number it is changed to.
        String[][] mobiles = { { "0911111111", "0922222222" }, { "0933333333", "0944444444" } };
        for (int i = 0; i < 2; i++) {
            loginAndOpen(i, "s1");
            touch("account_index_1");
            touch("att_phone_1");
            // With typed set, verifyPhone enters the number and the code; with it cleared, only
            // the code, since the page already shows the number.
            verifyPhone(page(AccountVerifyView.class), mobiles[i][0], true);
            // the change page checks the bound number, then the next page binds the new one
            touch("att_phone_2");
            touch("phonev2_3");
            assertShows(AccountVerifyView.class, mobiles[i][0]);
            // Verifying the old number again is what moves on to binding the new one.
            verifyPhone(page(AccountVerifyView.class), mobiles[i][0], false);
            assertEquals("手機號碼驗證成功", answer());
            verifyPhone(page(AccountVerifyView.class), mobiles[i][1], true);
            touch("att_phone_2");
            assertShows(PhoneInfoView.class, mobiles[i][1]);
            // the verify page shows the server's answer, then the refreshed verification page
            touch("phonev2_2");
            assertShows(AccountVerifyView.class, mobiles[i][1]);
            verifyPhone(page(AccountVerifyView.class), mobiles[i][1], false);
            // After unbinding, the verification page offers att_phone_1 again, the entry for an
            // unverified phone.
            assertEquals("手機號碼已解除綁定", answer());
            page(AccountAuthView.class);
            awaitImage("att_phone_1");
            logout();
        }
    }

    @Test
    public void emailIsBoundVerifiedAndChanged() {
        for (int i = 0; i < 2; i++) {
            // Each member binds an address of its own and then changes it to new. followed by that
            // address.
            String email = MEMBERS[i][0] + "@mail.example";
            loginAndOpen(i, "s1");
            touch("account_index_1");
            touch("att_mail_2");
            EmailBindView bind = page(EmailBindView.class);
            awaitImage("account_mail_button1");
            AppHarness.type(bind, email);
            touch("account_mail_button1");
            assertEquals("請至信箱收取驗證信", answer());
            assertShows(EmailBindView.class, email);
            // the verify page asks for the mail again
            touch("account_mail_button2");
            assertEquals("請至信箱收取驗證信", answer());
            // The server has to accept the code it sent; otherwise BoundEmailView would not show
            // the address below.
            assertTrue(app.server.confirmEmail(email, app.server.sentCode(email)));
            touch("account_mail_return");

            // account_mail_return goes back to the index page, where the verification page is
            // opened again to see the bound address.
            page(AccountIndexView.class);
            touch("account_index_1");
            touch("att_mail_1");
            assertShows(BoundEmailView.class, email);
            touch("account_att_16");
            EmailBindView change = page(EmailBindView.class);
            awaitImage("account_confirm_email");
            AppHarness.type(change, "new." + email);
            touch("account_confirm_email");
            assertEquals("請至信箱收取驗證信", answer());
            assertShows(EmailBindView.class, "new." + email);
            // The change sends a fresh code to the new address.
            assertNotNull(app.server.sentCode("new." + email));
            logout();
        }
    }

    @Test
    public void verificationPagesOpenWhenTheStatusHoldsNoEmail() throws Exception {
        loginAndOpen(0, "s1");
        // the status of an account that never gave an email holds the phone only
        HttpServer phoneOnly = AppHarness.answerAllWith("{\"status\":\"0\",\"data\":{\"mobile\":{\"auth\":\"0\",\"info\":false}}}");
        // This status has a mobile entry but no email, and the email bind page must still open;
        // the server is stopped in finally.
        try {
            touch("account_index_1");
            awaitImage("att_phone_1");
            touch("att_mail_2");
            page(EmailBindView.class);
            awaitImage("account_mail_button1");
        } finally {
            phoneOnly.stop(0);
        }
    }

    @Test
    public void verificationRefusesEmptyFields() {
        loginAndOpen(0, "s1");
        touch("account_index_1");
        touch("att_phone_1");
        AccountVerifyView form = page(AccountVerifyView.class);
        // An empty number and an empty code each get their own alert, and no code is sent.
        touch("account_att__21");
        assertEquals("請輸入手機號碼", answer());
        AppHarness.type(form, "0912345678");
        touch("account_att__34");
        assertEquals("請輸入驗證碼", answer());
        assertNull(app.server.sentCode("0912345678"));

        touch("back_btn");
        touch("att_mail_2");
        EmailBindView bind = page(EmailBindView.class);
        // Both an empty address and one with no dot after the @ are refused, and nothing is sent.
        touch("account_mail_button1");
        assertEquals("請輸入格式正確的email", answer());
        AppHarness.type(bind, "alice@mail");
        touch("account_mail_button1");
        assertEquals("請輸入格式正確的email", answer());
        assertNull(app.server.sentCode("alice@mail"));
    }

    @Test
    public void changedPasswordLogsOut() {
        for (int i = 0; i < 2; i++) {
            String account = MEMBERS[i][0];
            String password = MEMBERS[i][1];
            loginAndOpen(i, "s1");
            touch("account_index_2");
            // Old password first, then the new one and its confirmation.
            AppHarness.type(page(ChangePasswordView.class), password, "new-" + password, "new-" + password);
            touch("change_btn");
            assertEquals("已完成密碼變更", answer());
            // A changed password logs the member out, and Unity hears afterLogout.
            assertEquals("logout", AppHarness.awaitUnity("afterLogout"));
            assertNull(ProvisionState.getAccount());
            // the server took the new password
            app.memberLogin(account, "new-" + password);
            openMemberCenter("s1");
            logout();
        }
    }

    @Test
    public void changePasswordRefusesWrongOrMismatchedPasswords() {
        loginAndOpen(0, "s1");
        touch("account_index_2");
        ChangePasswordView form = page(ChangePasswordView.class);
        // Three refusals in order: all fields empty, new passwords that do not match, and a wrong
        // old password; after them alice is still logged in.
        touch("change_btn");
        assertEquals("請輸入原始密碼，新密碼及確認新密碼", answer());
        AppHarness.type(form, "alice-pw", "new-pw", "other-pw");
        touch("change_btn");
        assertEquals("新密碼及確認新密碼不符，請重新輸入", answer());
        AppHarness.type(form, "wrong-pw", "new-pw", "new-pw");
        touch("change_btn");
        assertEquals("舊密碼錯誤", answer());
        assertNull(AppHarness.unity("afterLogout"));
        assertEquals("alice", ProvisionState.getAccount());
    }

    @Test
    public void paymentRecordsListPendingPurchasesFirstAndReplenishThem() throws Exception {
        // A product's amount is what its pending purchase shows: 100 for gem100 and 300 for
        // gem300.
        app.server.addProduct("gem100", "100 gems", "100");
        app.server.addProduct("gem300", "300 gems", "300");
        // purchases paid at Google Play whose verification did not come back, as verifyPurchase keeps them
        savePending("alice", "s1", "gem100", "GPA.0001");
        loginAndOpen(0, "s1");
        PaymentView payment = openRecords();
        // A pending purchase shows with today's date and the failed status; replenishing row 0
        // turns it into the server's record with the success status.
        assertRows(payment, row("Google", "s1", today(), "100", "失敗"));
        replenish(payment, 0);
        assertEquals("補單完成", answer());
        assertRows(payment, row("Google", "s1", today(), "100", "成功"));

        logout();
        savePending("bob", "s2", "gem300", "GPA.0002");
        savePending("bob", "s2", "gem100", "GPA.0003");
        loginAndOpen(1, "s2");
        PaymentView bobPayment = openRecords();
        // Bob's two pending purchases are listed in the order they were saved, gem300 first.
        assertRows(bobPayment, row("Google", "s2", today(), "300", "失敗"), row("Google", "s2", today(), "100", "失敗"));
        // Replenishing row 0, gem300, leaves gem100 pending.
        replenish(bobPayment, 0);
        assertEquals("補單完成", answer());
        // the purchase still pending comes first, then bob's record from the server
        assertRows(bobPayment, row("Google", "s2", today(), "100", "失敗"), row("Google", "s2", today(), "300", "成功"));
    }

    @Test
    public void customerServiceOpensTheSignedSupportUrl() throws Exception {
        // Each member opens customer service with a sid of its own.
        String[] sids = { "s1", "s2" };
        for (int i = 0; i < 2; i++) {
            loginAndOpen(i, sids[i]);
            touch("account_index_4");
            Intent intent = shadowOf(app.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            Uri url = intent.getData();
            assertEquals("https", url.getScheme());
            assertEquals("kf.gamesdk.example", url.getHost());
            assertEquals(MEMBERS[i][0], url.getQueryParameter("account"));
            assertEquals(sids[i], url.getQueryParameter("sid"));
            // verify is the MD5 of the query fields in name order (account, game_id, platform,
            // sid, time) followed by the game key; for alice with s1 and time T, that is
            // account=alice&game_id=YOUR_GAME_ID&platform=G&sid=s1&time=T and then the key.
            String signed = "account=" + MEMBERS[i][0] + "&game_id=YOUR_GAME_ID&platform=G&sid=" + sids[i]
                    + "&time=" + url.getQueryParameter("time") + AppHarness.GAME_KEY;
            assertEquals(md5(signed), url.getQueryParameter("verify"));
            logout();
        }
    }

    @Test
    public void closingTheMemberCenterReachesAfterCloseMemberCenter() {
        loginAndOpen(0, "s1");
        // The Unity player is disabled while the member center is open and enabled again once it
        // closes, and the close is logged as afterCloseMemberCenter under the MyLog tag.
        assertFalse(app.activity.mUnityPlayer.isEnabled());
        touch("close_btn");
        assertTrue(AppHarness.waitFor(() -> BaseMethod.peek() == null));
        assertTrue(ShadowLog.getLogsForTag("MyLog").stream()
                .anyMatch(log -> log.msg.startsWith("afterCloseMemberCenter")));
        assertTrue(app.activity.mUnityPlayer.isEnabled());
    }

    @Test
    public void memberCenterNeedsABoundMember() {
        // With no login at all, the member center refuses to open; a guest is asked to bind first
        // instead.
        app.activity.MemberCenter_Handler("s1");
        AppHarness.idle();
        assertEquals("請先登入", answer());

        app.activity.Ican_Login_Handler("");
        AppHarness.idle();
        touch("visitors_loginbtn");
        assertNotNull(AppHarness.awaitUnity("afterLoginAccount"));
        app.activity.MemberCenter_Handler("s1");
        AppHarness.idle();
        assertEquals("請先進行帳號綁定", AppHarness.alert());
        // The negative button cancels, Unity hears cancel, and no panel remains.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertEquals("cancel", AppHarness.awaitUnity("afterCancelMemberCenterBindAccount"));
        assertNull(BaseMethod.peek());
    }

    // ---- the game's and the user's part

    private void loginWithFacebook(String userId) {
        // Cleared so that the message awaited below comes from this sign-in.
        UnityPlayer.messages.clear();
        app.activity.Ican_Login_Handler("");
        AppHarness.idle();
        touch("fb_loginbtn");
        // Here the result goes back through receiveResult for the started intent, unlike
        // LoginTest, which calls onActivityResult directly.
        Intent signIn = shadowOf(app.activity).getNextStartedActivity();
        shadowOf(app.activity).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "token-" + userId).putExtra(LoginManager.EXTRA_USER_ID, userId));
        assertNotNull(AppHarness.awaitUnity("afterFacebookLoginAccount"));
    }

    private void openMemberCenter(String sid) {
        app.activity.MemberCenter_Handler(sid);
        AppHarness.idle();
        // Waits for the index page, then for its first button before the caller taps anything.
        page(AccountIndexView.class);
        awaitImage("account_index_1");
    }

    private void loginAndOpen(int member, String sid) {
        app.memberLogin(MEMBERS[member][0], MEMBERS[member][1]);
        openMemberCenter(sid);
    }

    private void logout() {
        touch("btn_logout");
        assertEquals("logout", AppHarness.awaitUnity("afterLogout"));
        // Logout also closes every panel, so the next loop pass starts with an empty stack.
        assertTrue(AppHarness.waitFor(() -> BaseMethod.peek() == null));
    }

    /** On an open phone page: asks for a code and enters the one the server sent (typed: the number too). */
    private void verifyPhone(AccountVerifyView form, String mobile, boolean typed) {
        if (typed) {
            AppHarness.type(form, mobile);
        }
        // The code is read from the server only after this request, so the code entered is always
        // the one just sent.
        touch("account_att__21");
        assertEquals("請將簡訊收到的驗證碼輸入下方的欄位中", answer());
        String code = app.server.sentCode(mobile);
        if (typed) {
            AppHarness.type(form, mobile, code);
        } else {
            AppHarness.type(form, code);
        }
        touch("account_att__34");
    }

    private void savePending(String toAccount, String sid, String productId, String orderId) {
        // The purchase data is JSON holding the product, the order id, a token made from the order
        // id and an empty developerPayload; the signature is sig- plus the order id.
        String data = "{\"productId\":\"" + productId + "\",\"orderId\":\"" + orderId
                + "\",\"purchaseToken\":\"token-" + orderId + "\",\"developerPayload\":\"\"}";
        // Saved under the account and sid it belongs to; the records page lists it as pending
        // until it is replenished.
        PurchaseStore.getInstance(app.activity).save(toAccount, sid, productId, null, data, "sig-" + orderId);
    }

    /** Opens the records once the product list that prices pending purchases has come, as a user waits for the page. */
    private PaymentView openRecords() throws Exception {
        touch("account_index_3");
        PaymentView payment = page(PaymentView.class);
        // products is private, so reflection reads it, and the page counts as ready once the field
        // is non-null.
        Field products = PaymentView.class.getDeclaredField("products");
        products.setAccessible(true);
        assertTrue("no product list", AppHarness.waitFor(() -> {
            try {
                return products.get(payment) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        // The records list is shown only after this button is tapped.
        touch("payment_btn");
        return payment;
    }

    private void replenish(PaymentView payment, int row) {
        // Finds the payment_apply image in the row and clicks its parent.
        View apply = AppHarness.find(rowView(payment, row), "payment_apply");
        ((View) apply.getParent()).performClick();
        AppHarness.idle();
    }

    // ---- what the screen shows

    /** The panel on top, once it is the given page. */
    private <T extends View> T page(Class<T> type) {
        // Waits, because a page reaches the top of the stack only after its animations and
        // replies.
        assertTrue("no " + type.getSimpleName(), AppHarness.waitFor(() -> type.isInstance(BaseMethod.peek())));
        return type.cast(BaseMethod.peek());
    }

    /** The image on the panel on top (closed panels stay in the view tree, off-screen). */
    private static View image(String drawable) {
        // Only the top panel is searched, so an image on a panel beneath is not found; the result
        // is null when no panel is open.
        View panel = BaseMethod.peek();
        return panel == null ? null : AppHarness.find(panel, drawable);
    }

    private static View awaitImage(String drawable) {
        assertTrue("no view shows " + drawable, AppHarness.waitFor(() -> image(drawable) != null));
        return image(drawable);
    }

    /** Taps the image as a finger would: the image, or the clickable view that holds it, gets the click. */
    private void touch(String drawable) {
        View view = awaitImage(drawable);
        // Walks up to the first clickable ancestor; if there is none, the topmost view reached
        // gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHarness.idle();
    }

    /** Waits for an alert newer than the last one answered, presses its OK and returns its message. */
    private String answer() {
        assertTrue("no alert", AppHarness.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Skips a ProgressDialog, the dialog already answered, and any dialog no longer
            // showing.
            return dialog != null && dialog != answered && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        }));
        answered = ShadowAlertDialog.getLatestAlertDialog();
        // If the message is null, String.valueOf turns it into "null" instead of throwing.
        String message = String.valueOf(shadowOf(answered).getMessage());
        // OK is pressed so the page behind the alert can carry on.
        answered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        return message;
    }

    /** Waits until the panel on top is the page and shows the text. */
    private static void assertShows(Class<? extends View> type, String text) {
        // Retries until the page type and the text match together, so a page that is still filling
        // in does not fail early.
        assertTrue(type.getSimpleName() + " does not show " + text, AppHarness.waitFor(
                () -> type.isInstance(BaseMethod.peek()) && texts(BaseMethod.peek()).contains(text)));
    }

    /** Waits until the records list shows these rows: method, server, date, amount, status. */
    @SafeVarargs
    private static void assertRows(PaymentView payment, List<String>... rows) {
        List<List<String>> expected = Arrays.asList(rows);
        // The wait's own result is dropped; the assertEquals after it reports the rows shown when
        // the wait ran out.
        AppHarness.waitFor(() -> rows(payment).equals(expected));
        assertEquals(expected, rows(payment));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static View rowView(PaymentView payment, int row) {
        ListView list = listOf(payment);
        // Builds the row with the adapter's getView and no view to reuse, so the row can be read
        // whether or not it is on screen.
        return list.getAdapter().getView(row, null, list);
    }

    private static ListView listOf(View view) {
        // Searches depth first and returns the first ListView found, or null if there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<List<String>> rows(PaymentView payment) {
        List<List<String>> rows = new ArrayList<>();
        ListView list = listOf(payment);
        // When there is no list yet, the result is an empty list of rows.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(rowView(payment, i)));
        }
        return rows;
    }

    private static List<String> row(String... cells) {
        return Arrays.asList(cells);
    }

    private static String today() {
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; for example, 5 March gives 3/5, with no
        // leading zeros.
        return (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, so the result is always 32 characters long.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
