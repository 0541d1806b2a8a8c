package com.fenranix.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings, on SharedPreferences: the member login, the login flags and the
 * float window's corner.
 */
public class SdkPreferences {
    private static final String PREFS_NAME = "fenranix_sdk";
    private SharedPreferences prefs;

    public static SdkPreferences getInstance(Context context) {
        SdkPreferences store = new SdkPreferences();
        store.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return store;
    }

    /**
     * True after the account login screen saved a login and until logout clears the flag.
     */
    public boolean hasSavedLogin() {
        return prefs.getBoolean("logged_in", false) && getSavedAccount() != null
                && getSavedPassword() != null;
    }

    public String getSavedAccount() {
        return prefs.getString("account", null);
    }

    public String getSavedPassword() {
        return prefs.getString("password", null);
    }

    /**
     * Saves a member login that succeeded, for the login button to reuse.
     */
    public void saveLogin(String account, String password) {
        prefs.edit().putString("account", account).putString("password", password)
                .putBoolean("logged_in", true).apply();
    }

    /**
     * Keeps the "data" text of the account status reply.
     */
    public void saveAccountData(String data) {
        prefs.edit().putString("account_data", data).apply();
    }

    /**
     * Null when it was never set.
     */
    public Boolean getGooglePlayFlag() {
        if (!prefs.contains("google_play")) {
            return null;
        }
        return Boolean.valueOf(prefs.getBoolean("google_play", false));
    }

    public void setLoginFlags(boolean loggedIn, boolean googlePlay) {
        prefs.edit().putBoolean("logged_in", loggedIn).putBoolean("google_play", googlePlay).apply();
    }

    /**
     * 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left; top-left until a drag saves one.
     */
    public int getFloatWindowCorner() {
        int corner = prefs.getInt("float_window_corner", 1);
        return corner >= 1 && corner <= 4 ? corner : 1;
    }

    public void setFloatWindowCorner(int corner) {
        prefs.edit().putInt("float_window_corner", corner).apply();
    }
}
