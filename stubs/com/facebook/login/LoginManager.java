// Stand-in for Facebook's SDK class com.facebook.login.LoginManager: starts the sign-in screen and reads its result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The sign-in screen is started for LOGIN_REQUEST_CODE. The host hands its result back through
 * CallbackManager.onActivityResult: RESULT_OK with EXTRA_TOKEN and EXTRA_USER_ID signs in,
 * RESULT_CANCELED cancels, an EXTRA_ERROR text or a missing token or user id is an error.
 */
public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                deliver(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                new ArrayList<String>(permissions != null ? permissions : new ArrayList<String>()));
        // Starts whatever activity answers ACTION_LOGIN, while the SDK opens its own sign-in
        // screen.
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Clears only the access token; the SDK's logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
        String userId = data != null ? data.getStringExtra(EXTRA_USER_ID) : null;
        if (token == null || token.length() == 0) {
            callback.onError(new FacebookException("The sign-in result carries no access token"));
            return;
        }
        if (userId == null || userId.length() == 0) {
            callback.onError(new FacebookException("The sign-in result carries no user id"));
            return;
        }
        AccessToken accessToken = new AccessToken(token, userId);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
