package com.fenranix.hero;

import static org.junit.Assert.assertNotNull;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the Unity game's part. Starts the SDK server stand-in, starts MainActivity,
 * opens the login panel as the game does (Ican_Login_Handler), taps the guest button and prints
 * each message that reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void guestLogin() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.activity.Ican_Login_Handler("");
            AppHarness.idle();
            app.tap("visitors_loginbtn");
            assertNotNull(AppHarness.awaitUnity("afterLoginAccount"));
            System.out.println("== Unity received:");
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    System.out.println("  " + m[0] + "." + m[1] + "(" + m[2] + ")");
                }
            }
        } finally {
            app.stop();
        }
    }
}
