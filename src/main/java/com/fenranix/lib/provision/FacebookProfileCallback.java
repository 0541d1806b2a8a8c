/*
 * Finishes a Facebook login once the Graph profile request returns. It passes the login's access
 * token and the returned id to GameProxy.sendFacebookToken, then hides the progress dialog.
 * optString gives "" when the reply has no id.
 */
package com.fenranix.lib.provision;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.fenranix.lib.BaseMethod;

import org.json.JSONObject;

class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginCallback loginCallback;
    final LoginResult loginResult;

    FacebookProfileCallback(FacebookLoginCallback loginCallback, LoginResult loginResult) {
        this.loginCallback = loginCallback;
        this.loginResult = loginResult;
    }

    @Override
    public void onCompleted(JSONObject json, GraphResponse graphResponse) {
        GameProxy.sendFacebookToken(loginResult.getAccessToken(), json.optString("id"));
        BaseMethod.hideProgressDialog();
    }
}
