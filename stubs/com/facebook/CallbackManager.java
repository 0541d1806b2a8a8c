// Stand-in for Facebook's SDK class com.facebook.CallbackManager: routes activity results to the login and share callbacks.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one result handler per request code. LoginManager and ShareDialog register theirs here;
 * the host activity hands every result to onActivityResult.
 */
public class CallbackManager {

    /** Turns a result of the screen started for one request code into a callback. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public synchronized void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /**
     * Delivers the result to the handler registered for requestCode.
     *
     * @return true when the request code was one of ours
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler;
        synchronized (this) {
            handler = handlers.get(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
