/*
 * Drives the game activity's Facebook calls under Robolectric and checks the message Unity
 * receives for each one. The share tests go through share(), which starts share_Activity from
 * facebook_shareLink, answers its sign-in request with a signed-in result, and then answers its
 * feed share dialog with the result each test chooses. The friends test sets or clears the current
 * access token before it calls facebook_Friends. start() builds a fresh AppHarness for each test
 * and stop() stops it. UnityPlayer.messages is cleared between the two halves of a test so that
 * the second assertion reads only the second reply.
 */
package com.fenranix.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Facebook share (share_Activity) and friends (Graph /me), from the game's call to what Unity hears.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Rebuilt for every test; its activity is the game activity whose Facebook methods the tests
     * call.
     */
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
    public void shareLinkReportsSharedOrNot() {
        // An OK result that carries a post id is reported to Unity as "true", and a cancel with no
        // data as "false"; share_Activity finishes in both cases.
        Activity shared = share(Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "1001_77"));
        assertEquals("true", AppHarness.unity("afterFacebook_Share_Request"));
        assertTrue(shared.isFinishing());

        // Cleared so that the assertion below can only pass on a reply sent by the second share.
        UnityPlayer.messages.clear();
        Activity cancelled = share(Activity.RESULT_CANCELED, null);
        assertEquals("false", AppHarness.unity("afterFacebook_Share_Request"));
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void shareErrorOrNoPostIdReportsNotShared() {
        // An OK result alone is not enough: an error extra, or no post id at all, is also reported
        // as "false".
        share(Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "network down"));
        assertEquals("false", AppHarness.unity("afterFacebook_Share_Request"));

        UnityPlayer.messages.clear();
        Activity noPostId = share(Activity.RESULT_OK, new Intent());
        assertEquals("false", AppHarness.unity("afterFacebook_Share_Request"));
        assertTrue(noPostId.isFinishing());
    }

    @Test
    public void friendsSendsGraphReplyOrEmptyWithoutToken() throws Exception {
        // With a current token, Unity gets the Graph reply for /me as JSON, with the token's user
        // id 1001 and a friends field.
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "1001"));
        app.activity.facebook_Friends();
        AppHarness.idle();
        JSONObject me = new JSONObject(AppHarness.unity("afterFacebookLogin_MY_FRIENDS"));
        assertEquals("1001", me.getString("id"));
        assertTrue(me.has("friends"));

        UnityPlayer.messages.clear();
        // After logOut there is no current token, so Unity gets an empty string rather than no
        // message at all.
        LoginManager.getInstance().logOut();
        app.activity.facebook_Friends();
        AppHarness.idle();
        assertEquals("", AppHarness.unity("afterFacebookLogin_MY_FRIENDS"));
    }

    /**
     * The game's facebook_shareLink starts share_Activity; it signs in (a signed-in result is handed
     * back), opens the feed share dialog for its link, and gets the given share result.
     */
    private Activity share(int resultCode, Intent result) {
        app.activity.facebook_shareLink();
        // facebook_shareLink only starts the activity; the test builds it from the started Intent
        // so that the activity's own sign-in and dialog requests can be inspected.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(share_Activity.class.getName(), started.getComponent().getClassName());
        share_Activity activity = Robolectric.buildActivity(share_Activity.class, started).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // share_Activity signs in first, and only the login result fed back here moves it on to
        // the share dialog.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, login.requestCode);
        shadow.receiveResult(login.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fbtoken1").putExtra(LoginManager.EXTRA_USER_ID, "1001"));

        // The dialog is requested in FEED mode for the game's link, and it receives the caller's
        // resultCode and result.
        ShadowActivity.IntentForResult dialog = shadow.getNextStartedActivityForResult();
        assertEquals(ShareDialog.SHARE_REQUEST_CODE, dialog.requestCode);
        assertEquals("http://game.example/", dialog.intent.getDataString());
        assertEquals("FEED", dialog.intent.getStringExtra(ShareDialog.EXTRA_MODE));
        shadow.receiveResult(dialog.intent, resultCode, result);
        // idle lets queued main-looper work run before the caller checks Unity's message and
        // whether the activity is finishing.
        AppHarness.idle();
        return activity;
    }
}
