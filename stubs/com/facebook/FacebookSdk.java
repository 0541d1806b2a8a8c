// Stand-in for Facebook's SDK class com.facebook.FacebookSdk: keeps the application context and the client token.
package com.facebook;

import android.content.Context;

/**
 * Before sdkInitialize, getApplicationContext gives null here, while the SDK throws.
 */
public final class FacebookSdk {
    private static Context applicationContext;
    private static String clientToken;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setClientToken(String token) {
        clientToken = token;
    }

    public static synchronized String getClientToken() {
        return clientToken;
    }
}
