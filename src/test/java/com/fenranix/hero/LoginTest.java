/*
 * Drives the login panel that Ican_Login_Handler opens, and the binding of a guest, through taps
 * on named views, typed fields and the game activity's own calls. Each test then checks the
 * message Unity receives and the state in ProvisionState. start() adds two members to the harness
 * server and opens the panel, so every test begins on LoginView, and tests that log out open it
 * again with openPanel. Results that depend on a server reply are awaited with waitFor or
 * unityHears. settle() advances the main looper by one second so that panel animations and delayed
 * steps have run before a view is looked up.
 */
package com.fenranix.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.facebook.login.LoginManager;
import com.fenranix.lib.SdkPreferences;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.GameProxy;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.views.AccountLoginView;
import com.fenranix.lib.provision.views.LoginView;
import com.fenranix.lib.provision.views.RegisterView;
import com.fenranix.lib.provision.views.BindAccountView;
import com.fenranix.lib.provision.views.SlidePanelView;
import com.fenranix.lib.provision.views.WebPageView;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The login panel the game opens with Ican_Login_Handler, and bind from the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Replaced partway through a test when that test restarts the game; stop() stops whichever
     * harness is current.
     */
    private AppHarness app;

    @Before
    public void start() throws Exception {
        app = new AppHarness();
        // alice and bob are the only members known from the start, and the tests register or bind
        // every other name.
        app.server.addAccount("alice", "alice-pw");
        app.server.addAccount("bob", "bob-pw");
        openPanel();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void memberLogsInAndOut() {
        // Logout has to clear both the account and the saved login; otherwise the member button
        // would send the kept login, as savedLoginLogsInStraightFromTheMemberButton shows.
        logIn("alice", "alice-pw");
        assertTrue(unityHears("afterLoginAccount", "\"account\":\"alice\""));
        assertEquals("alice", ProvisionState.getAccount());

        logOutFromMemberCenter();
        assertTrue(unityHears("afterLogout", "logout"));
        assertNull(ProvisionState.getAccount());
        assertFalse(SdkPreferences.getInstance(app.activity).hasSavedLogin());

        // A second login with another member shows that the panel works again after a logout.
        openPanel();
        logIn("bob", "bob-pw");
        assertTrue(unityHears("afterLoginAccount", "\"account\":\"bob\""));
        assertEquals("bob", ProvisionState.getAccount());
    }

    @Test
    public void memberLoginRefusesEmptyFieldsAndWrongPassword() {
        // Each empty field gets its own alert right away; the wrong password is refused only by
        // the server, so its alert is awaited.
        app.tap("ican_loginbtn");
        AccountLoginView form = app.find(AccountLoginView.class);
        AppHarness.type(form, "", "alice-pw");
        app.tap("login_btn");
        assertEquals("請輸入帳號", AppHarness.alert());
        AppHarness.type(form, "alice", "");
        app.tap("login_btn");
        assertEquals("請輸入密碼", AppHarness.alert());

        AppHarness.type(form, "alice", "bob-pw");
        app.tap("login_btn");
        assertTrue(AppHarness.waitFor(() -> "帳號或密碼錯誤".equals(AppHarness.alert())));
        // A refused login leaves no trace: no Unity message, no account, and the form stays open.
        assertNull(AppHarness.unity("afterLoginAccount"));
        assertNull(ProvisionState.getAccount());
        assertNotNull(app.find(AccountLoginView.class));
    }

    @Test
    public void savedLoginLogsInStraightFromTheMemberButton() throws Exception {
        logIn("bob", "bob-pw");
        assertTrue(unityHears("afterLoginAccount", "bob"));

        // The game starts again: the login that the form kept is what the member button sends.
        app.stop();
        // The new harness comes with a new server, so bob is added again; only the login kept by
        // the form carries over from the stopped harness.
        app = new AppHarness();
        app.server.addAccount("bob", "bob-pw");
        openPanel();
        app.tap("ican_loginbtn");
        // No form opens, because the kept login is sent as soon as the button is tapped.
        assertNull(app.find(AccountLoginView.class));
        assertTrue(unityHears("afterLoginAccount", "\"account\":\"bob\""));
        assertEquals("bob", ProvisionState.getAccount());
    }

    @Test
    public void facebookSignInLogsInAndSendsFriends() {
        // A Facebook account reaches Unity as fb_ followed by the user id, and then that user's
        // friends reply follows.
        facebookSignIn("1001");
        assertTrue(unityHears("afterFacebookLoginAccount", "\"account\":\"fb_1001\""));
        assertTrue(unityHears("afterFacebookLogin_MY_FRIENDS", "\"id\":\"1001\""));

        logOutFromMemberCenter();
        openPanel();
        // Signing in with a second user after logout shows that the new id takes the place of the
        // first one.
        facebookSignIn("2002");
        assertTrue(unityHears("afterFacebookLoginAccount", "\"account\":\"fb_2002\""));
        assertTrue(unityHears("afterFacebookLogin_MY_FRIENDS", "\"id\":\"2002\""));
        assertTrue(ProvisionState.isFacebookUser());
    }

    @Test
    public void registerLogsInTheNewMember() {
        // A newly registered account is logged in straight away and is marked isIcanUser.
        register("carol", "carol-pw", "carol-pw");
        assertTrue(unityHears("afterLoginAccount", "\"account\":\"carol\""));

        logOutFromMemberCenter();
        openPanel();
        register("dave", "dave-pw", "dave-pw");
        assertTrue(unityHears("afterLoginAccount", "\"account\":\"dave\""));
        assertEquals("dave", ProvisionState.getAccount());
        assertTrue(ProvisionState.isIcanUser());
    }

    @Test
    public void registerRefusesEachMistakeWithItsAlert() {
        // alice already exists, so the server refuses her; the form stays open for the attempts
        // that follow.
        register("alice", "pw", "pw");
        assertTrue(AppHarness.waitFor(() -> "帳號已存在".equals(AppHarness.alert())));

        RegisterView form = app.find(RegisterView.class);
        AppHarness.type(form, "erin", "pw-1", "pw-2");
        app.tap("surelogin_btn");
        assertEquals("請再次確認密碼", AppHarness.alert());
        // An empty field gets the same alert as a mismatch (SubmitRegisterListener says so).
        AppHarness.type(form, "erin", "", "");
        app.tap("surelogin_btn");
        assertEquals("請再次確認密碼", AppHarness.alert());
        app.tap("tick_in");
        // The passwords now match, so after the tick_in tap the terms alert is the only one left,
        // and nothing reaches Unity.
        AppHarness.type(form, "erin", "pw", "pw");
        app.tap("surelogin_btn");
        assertEquals("請勾選會員服務條款及個人資料同意書", AppHarness.alert());
        assertNull(AppHarness.unity("afterLoginAccount"));
        assertNull(ProvisionState.getAccount());
    }

    @Test
    public void registerTermsAndPrivacyOpenInWebPageView() {
        // Both links open a WebPageView whose WebView loads the page; back_btn returns to the form
        // for the second link.
        app.tap("register_btn");
        app.tap("member_service");
        assertEquals("http://www.vendor.example/services#tab1", pageUrl());
        app.tap("back_btn");
        app.tap("person_agree");
        assertEquals("http://www.vendor.example/privacy", pageUrl().trim());
    }

    @Test
    public void guestLogsInWithTheDeviceId() {
        // The guest account follows the device id: the first device gets guest1, and another id
        // gets guest2.
        app.tap("visitors_loginbtn");
        assertTrue(unityHears("afterLoginAccount", "\"account\":\"guest1\""));
        assertTrue(ProvisionState.isGuest());

        // Another device is another guest.
        onDevice("device-b");
        openPanel();
        app.tap("visitors_loginbtn");
        assertTrue(unityHears("afterLoginAccount", "\"account\":\"guest2\""));
        assertTrue(ProvisionState.isGuest());
    }

    @Test
    public void guestBindsFromTheLoginPanel() {
        // Binding from the panel turns the device's guest into the member erin.
        guestLogIn("device-a");
        openPanel();
        app.tap("visitorsbind_btn");
        bind("erin");
        assertTrue(unityHears("afterAccountBind", "\"account\":\"erin\""));
        assertTrue(ProvisionState.isIcanUser());

        // The device's guest is now that member.
        logOutFromMemberCenter();
        openPanel();
        app.tap("visitors_loginbtn");
        // Awaited because the guest login is answered by the server.
        assertTrue(AppHarness.waitFor(() -> "erin".equals(ProvisionState.getAccount())));
        assertTrue(ProvisionState.isIcanUser());
    }

    @Test
    public void gameOpensBindForTheGuest() {
        guestLogIn("device-a");
        // openBind opens BindAccountView from the game, and after the bind the view is gone.
        GameProxy.openBind();
        bind("frank");
        assertTrue(unityHears("afterAccountBind", "\"account\":\"frank\""));
        assertEquals("frank", ProvisionState.getAccount());
        assertNull(app.find(BindAccountView.class));

        logOutFromMemberCenter();
        openPanel();
        // device-b is a guest of its own, so the second bind creates a member of its own.
        guestLogIn("device-b");
        GameProxy.openBind();
        bind("grace");
        assertTrue(unityHears("afterAccountBind", "\"account\":\"grace\""));
        assertEquals("grace", ProvisionState.getAccount());
    }

    @Test
    public void reopeningWhileLoggedInResendsTheLogin() {
        logIn("alice", "alice-pw");
        assertTrue(unityHears("afterLoginAccount", "alice"));
        UnityPlayer.messages.clear();

        // Opening the panel while logged in sends afterLoginAccount again instead of showing
        // LoginView.
        openPanel();
        assertTrue(AppHarness.unity("afterLoginAccount").contains("\"account\":\"alice\""));
        assertNull(app.find(LoginView.class));
    }

    @Test
    public void backAndCloseLeaveThePanel() {
        // Back on LoginView closes it and empties the stack; close_btn on the account form closes
        // both panels and clears isSDKOpened.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertNull(app.find(LoginView.class));
        assertEquals(0, BaseMethod.getStackSize());

        openPanel();
        app.tap("ican_loginbtn");
        app.tap("close_btn");
        settle();
        assertNull(app.find(LoginView.class));
        assertNull(app.find(AccountLoginView.class));
        assertFalse(GameProxy.isSDKOpened);
    }

    @Test
    @Config(qualifiers = "xlarge-port-mdpi")
    public void panelsBelowTheTopStayHiddenWhenTheTabletTurns() {
        // Opening the account form makes LoginView the lower panel, at index 0 of the stack.
        app.tap("ican_loginbtn");
        ViewGroup lower = (ViewGroup) BaseMethod.getStack().get(0);
        // A portrait reading before the qualifiers change, then the landscape reading after it.
        turn(0);
        // the tablet turns to landscape, and its accelerometer reports it to the open panels
        RuntimeEnvironment.setQualifiers("+land");
        turn(90);
        AppHarness.idle();
        // The panel's right edge is its holder's left margin plus its own left margin plus its
        // width; for example, margins of -1024 and 0 with a width of 600 give -424, which passes.
        View panel = lower.getChildAt(0);
        // the login panel beneath is parked left of the screen, its right edge included
        int right = ((RelativeLayout.LayoutParams) lower.getLayoutParams()).leftMargin
                + ((RelativeLayout.LayoutParams) panel.getLayoutParams()).leftMargin + panel.getLayoutParams().width;
        assertTrue("right edge at " + right, right <= 0);
    }

    /** The accelerometer's reading, as each open panel's orientation listener hears it. */
    private static void turn(int degrees) {
        // Every open panel hears the reading, the ones beneath as well as the top; each stack
        // entry has to be a SlidePanelView, or the cast throws.
        for (Object open : BaseMethod.getStack()) {
            ((SlidePanelView) open).orientationListener.onOrientationChanged(degrees);
        }
    }

    /** The game's call, then the panel's animations and delayed steps. */
    private void openPanel() {
        // Called with an empty argument, as every test here does.
        app.activity.Ican_Login_Handler("");
        settle();
    }

    private void logIn(String account, String password) {
        app.tap("ican_loginbtn");
        // type fills the form's fields in the order given: account, then password.
        AppHarness.type(app.find(AccountLoginView.class), account, password);
        app.tap("login_btn");
    }

    private void logOutFromMemberCenter() {
        // The logout button appears only after the member center has loaded, so it is awaited
        // before the tap.
        app.activity.MemberCenter_Handler("1");
        settle();
        assertTrue(AppHarness.waitFor(() -> app.find("btn_logout") != null));
        app.tap("btn_logout");
        settle();
    }

    private void facebookSignIn(String userId) {
        app.tap("fb_loginbtn");
        // The panel asks the Facebook login for a result, and the test answers by calling
        // onActivityResult directly with a token and a user id.
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, started.requestCode);
        Intent result = new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "token-" + userId)
                .putExtra(LoginManager.EXTRA_USER_ID, userId);
        app.activity.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, result);
    }

    private void register(String account, String password, String confirm) {
        // Opens the register form from the panel, fills in the account, the password and its
        // confirmation, taps tick_box twice and submits.
        app.tap("register_btn");
        AppHarness.type(app.find(RegisterView.class), account, password, confirm);
        app.tap("tick_box");
        app.tap("tick_box");
        app.tap("surelogin_btn");
    }

    private void guestLogIn(String device) {
        // The device id is set before the guest button is tapped so that the guest account follows
        // it.
        onDevice(device);
        app.tap("visitors_loginbtn");
        assertTrue(AppHarness.waitFor(ProvisionState::isGuest));
    }

    private void bind(String account) {
        settle();
        // The fields are the account, then the password and its confirmation, each of them the
        // account plus -pw.
        AppHarness.type(app.find(BindAccountView.class), account, account + "-pw", account + "-pw");
        app.tap("tick_box");
        app.tap("tick_box");
        app.tap("bindid_btn");
        // The bind notice reaches the game half a second after the reply.
        AppHarness.waitFor(ProvisionState::isIcanUser);
        // The one-second settle is longer than the half-second delay before the bind notice, so
        // the notice has been sent by the time this returns.
        settle();
    }

    private void onDevice(String androidId) {
        // Writes ANDROID_ID into Robolectric's secure settings, and the guest tests show the guest
        // account changing with it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
    }

    private String pageUrl() {
        // Settles first so that WebPageView is on screen, then returns the address its WebView was
        // last asked to load.
        settle();
        assertNotNull(app.find(WebPageView.class));
        return shadowOf(app.find(WebView.class)).getLastLoadedUrl();
    }

    /** Waits until the last message Unity got for the method holds the text. */
    private static boolean unityHears(String method, String text) {
        // Checked again on every poll, because the message may not have arrived yet; a null
        // message counts as not heard.
        return AppHarness.waitFor(() -> {
            String message = AppHarness.unity(method);
            return message != null && message.contains(text);
        });
    }

    /** Lets the main looper's clock run past the panels' animations and delayed steps. */
    private static void settle() {
        // One second of looper time passes, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
