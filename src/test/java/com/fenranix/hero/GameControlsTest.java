/*
 * Exercises the back key, the exit dialog, the float window and role creation by calling the game
 * activity or GameProxy as the game would. Each test then checks the panel stack in BaseMethod,
 * the float view's layout margins or the messages Unity received. Every test gets a fresh
 * AppHarness, and tests that need an account log in first through guestLogin or memberLogin.
 * pass() advances the main looper's clock past the panels' delayed steps before any state is
 * checked. The float window test stops and rebuilds the harness partway through to show that the
 * corner it snapped to carries over to the next activity.
 */
package com.fenranix.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.GameProxy;
import com.fenranix.lib.provision.views.LoginView;
import com.fenranix.lib.provision.views.account.AccountIndexView;
import com.fenranix.lib.provision.views.account.ChangePasswordView;
import com.fenranix.lib.provision.views.account.FloatWindowView;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Back key and exit dialog, float window and role creation, each from the game's call.
 */
@RunWith(RobolectricTestRunner.class)
public class GameControlsTest {
    private AppHarness app;

    @Before
    public void start() throws Exception {
        app = new AppHarness();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void backWithNoPanelAsksUnityAndExitDialogAnswers() {
        // With no panel open, the back key is handed to Unity as Show_AskExitPopup with an empty
        // message.
        back();
        assertEquals("", AppHarness.unity("Show_AskExitPopup"));

        AlertDialog dialog = exitDialog();
        // The negative button keeps the game running and tells Unity afterBackKEY_Loading_check;
        // the dialog is then opened again so its positive button can finish the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertEquals("", AppHarness.unity("afterBackKEY_Loading_check"));
        assertFalse(dialog.isShowing());
        assertFalse(app.activity.isFinishing());

        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void backClosesTopPanelAndReturnsInnerPageToFirstPage() {
        // Back on the login panel pops it; 500 ms of looper time lets its delayed steps run before
        // the stack and isSDKOpened are read.
        app.activity.Ican_Login_Handler("");
        AppHarness.idle();
        assertTrue(BaseMethod.peek() instanceof LoginView);
        back();
        pass(500);
        assertEquals(0, BaseMethod.getStackSize());
        assertFalse(GameProxy.isSDKOpened);

        // On an inner page (ChangePasswordView over AccountIndexView), back pops one level only,
        // and a second back empties the stack and clears isSDKOpened.
        memberLogin("member01");
        app.activity.MemberCenter_Handler("1");
        AppHarness.idle();
        pass(400);
        // The index buttons appear only after the member center has loaded, so the test waits for
        // the image instead of looking once.
        assertTrue(AppHarness.waitFor(() -> app.find("account_index_2") != null));
        app.tap("account_index_2");
        pass(500);
        assertTrue(BaseMethod.peek() instanceof ChangePasswordView);

        back();
        pass(500);
        assertEquals(1, BaseMethod.getStackSize());
        assertTrue(BaseMethod.peek() instanceof AccountIndexView);
        back();
        pass(500);
        assertEquals(0, BaseMethod.getStackSize());
        assertFalse(GameProxy.isSDKOpened);
    }

    @Test
    public void floatWindowTapOpensMemberCenterAndDragSnapsToKeptCorner() throws Exception {
        // Called twice so the count below shows that a repeated call still leaves only one
        // FloatWindowView in the decor view.
        GameProxy.showShortCut("2");
        GameProxy.showShortCut("2");
        AppHarness.idle();
        assertEquals(1, count(app.activity.getWindow().getDecorView(), FloatWindowView.class));
        // The icon's side is 32 scaled by BaseMethod, and a first float window starts with its
        // top-left at 0,0.
        int icon = BaseMethod.getScaleSize(32);
        Point screen = BaseMethod.getScreenSize();
        assertAt(0, 0);

        // drag to the lower right quarter: it snaps to the bottom-right corner
        drag(icon / 2, icon / 2, screen.x - 3 * icon, screen.y - 3 * icon);
        // Dropped in the lower-right quarter, both margins snap to screen size minus icon; for
        // example, a 480x800 screen with a 32-pixel icon gives 448,768.
        assertAt(screen.x - icon, screen.y - icon);

        // the next float window starts in the kept corner; a drag up snaps it to the top-right
        app.stop();
        // A new harness means a new activity, yet the float window must start at the corner kept
        // from the stopped one.
        app = new AppHarness();
        GameProxy.showShortCut("2");
        AppHarness.idle();
        assertAt(screen.x - icon, screen.y - icon);
        // Dropped two icons below the top on the right edge, the window snaps to the top-right:
        // left is screen.x - icon and top is 0.
        drag(screen.x - icon / 2, screen.y - icon / 2, screen.x - icon, 2 * icon);
        assertAt(screen.x - icon, 0);

        memberLogin("member02");
        // A down and an up at one point with no move counts as a tap, not a drag; once a member is
        // logged in, it opens AccountIndexView and sets isSDKOpened.
        touch(MotionEvent.ACTION_DOWN, screen.x - icon / 2, icon / 2);
        touch(MotionEvent.ACTION_UP, screen.x - icon / 2, icon / 2);
        assertTrue(BaseMethod.peek() instanceof AccountIndexView);
        assertTrue(GameProxy.isSDKOpened);
    }

    @Test
    public void createGameRoleReachesUnity() throws Exception {
        guestLogin();
        GameProxy.showShortCut("7");
        // Two roles in turn show that each creation gets its own reply, with the role id as
        // info.account and the sid that showShortCut set as info.sid.
        for (String rid : new String[] { "hero01", "hero02" }) {
            // Cleared so that the reply read below belongs to this role and not to the one before
            // it.
            UnityPlayer.messages.clear();
            GameProxy.createGameRole(rid);
            JSONObject reply = new JSONObject(AppHarness.awaitUnity("afterRoleCreateSuccess"));
            assertEquals("0", reply.getString("status"));
            assertEquals(rid, reply.getJSONObject("info").getString("account"));
            assertEquals("7", reply.getJSONObject("info").getString("sid"));
        }
    }

    @Test
    public void refusedRoleCreationReachesUnityAsFailed() throws Exception {
        guestLogin();
        GameProxy.showShortCut("7");
        // This first creation has to succeed so that the repeat below meets a role that already
        // exists.
        GameProxy.createGameRole("hero01");
        assertNotNull(AppHarness.awaitUnity("afterRoleCreateSuccess"));

        // the role exists already
        UnityPlayer.messages.clear();
        GameProxy.createGameRole("hero01");
        assertEquals("create role failed", AppHarness.awaitUnity("afterRoleCreateFailed"));
        // A failure is reported on its own, with no success message beside it.
        assertNull(AppHarness.unity("afterRoleCreateSuccess"));

        // no server id
        UnityPlayer.messages.clear();
        // An empty sid given through showShortCut.
        GameProxy.showShortCut("");
        GameProxy.createGameRole("hero03");
        assertEquals("create role failed", AppHarness.awaitUnity("afterRoleCreateFailed"));
        assertNull(AppHarness.unity("afterRoleCreateSuccess"));

        // a reply that is not JSON, such as a busy server's page
        UnityPlayer.messages.clear();
        // While this server runs, the replies are HTML instead of JSON; it is stopped in finally
        // even if the assertion fails.
        HttpServer busy = AppHarness.answerAllWith("<html>Service Unavailable</html>");
        try {
            GameProxy.createGameRole("hero04");
            assertEquals("create role failed", AppHarness.awaitUnity("afterRoleCreateFailed"));
        } finally {
            busy.stop(0);
        }
    }

    /** The back key as the framework delivers it: through dispatchKeyEvent, which reaches onKeyDown. */
    private void back() {
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHarness.idle();
    }

    private AlertDialog exitDialog() {
        // Opens the dialog as the game does, checks its message, and returns the dialog
        // Robolectric saw last.
        app.activity.Show_AskExitPopup();
        AppHarness.idle();
        assertEquals("是否退出遊戲？", AppHarness.alert());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Takes the guest button on a newly opened login panel, waits until the login reaches Unity,
     * then lets the panel's delayed steps run.
     */
    private void guestLogin() {
        app.activity.Ican_Login_Handler("");
        AppHarness.idle();
        app.tap("visitors_loginbtn");
        assertNotNull(AppHarness.awaitUnity("afterLoginAccount"));
        pass(500);
    }

    private void memberLogin(String account) {
        // The account is added to the harness server first so that the server accepts the login.
        app.server.addAccount(account, "secret01");
        app.memberLogin(account, "secret01");
        pass(500);
    }

    /**
     * A down, one move and an up, then 500 ms of looper time so the snap has finished before the
     * caller reads the margins.
     */
    private void drag(int fromX, int fromY, int toX, int toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        pass(500);
    }

    /** A touch on the screen at raw coordinates, through the activity as the window delivers it. */
    private void touch(int action, int x, int y) {
        // The event is recycled right after dispatch, so nothing that handles it may keep it past
        // this call.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        app.activity.dispatchTouchEvent(event);
        event.recycle();
        AppHarness.idle();
    }

    private void assertAt(int left, int top) {
        // The float view's position is read from the left and top margins of its RelativeLayout
        // parameters.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) BaseMethod.floatView.getLayoutParams();
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
    }

    private static void pass(long millis) {
        // Advances the main looper's clock and runs every task due within that time, without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int count(View view, Class<?> type) {
        // Counts the view itself and, for a group, every descendant depth first; the result is 0
        // when none match.
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return n;
    }
}
