// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): the view the game
// draws in, and UnitySendMessage, through which the host talks to the game. There is no engine
// here, so each message the game would receive is logged, printed and kept for tests to read.
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "Unity";

    /**
     * Every message sent to the game, oldest first, as {object, method, message}.
     */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * The player settings. The stand-in ships none, so the caller's defaults apply.
     */
    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
        // The game takes keys and touches, so its view must be able to hold the focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public Bundle getSettings() {
        return settings;
    }

    public void init(int glesMode, boolean trueColor8888) {
        Log.d(TAG, "init: glesMode " + glesMode + ", trueColor8888 " + trueColor8888);
    }

    public View getView() {
        return this;
    }

    public void quit() {
        Log.d(TAG, "quit");
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged: " + hasFocus);
    }

    /**
     * Keys handed to the player go to the game, which takes them.
     */
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        Log.d(TAG, "key " + keyCode + " (repeat " + repeatCount + ")");
        return true;
    }

    /**
     * Touches handed to the player go to the game, which takes them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Sends a message to a method of a game object. Each message is logged, printed as one line
     * "Unity <- object.method(message)" and added to {@link #messages}.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        String line = "Unity <- " + object + "." + method + "(" + message + ")";
        Log.i(TAG, line);
        System.out.println(line);
        messages.add(new String[] { object, method, message });
    }
}
