/*
 * Handles a Facebook login result. On success it sends an asynchronous Graph "me" request for the
 * id and name, and FacebookProfileCallback passes the token and id on. On cancel or error it only
 * hides the progress dialog, so no login is sent.
 */
package com.fenranix.lib.provision;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.fenranix.lib.BaseMethod;

final class FacebookLoginCallback implements FacebookCallback {
    @Override
    public void onSuccess(Object result) {
        fetchProfile((LoginResult) result);
    }

    @Override
    public void onCancel() {
        BaseMethod.hideProgressDialog();
    }

    @Override
    public void onError(FacebookException e) {
        BaseMethod.hideProgressDialog();
    }

    /**
     * The progress dialog stays up until FacebookProfileCallback completes this request.
     */
    public void fetchProfile(LoginResult result) {
        GraphRequest infoRequest = GraphRequest.newMeRequest(result.getAccessToken(), new FacebookProfileCallback(this, result));
        Bundle params = new Bundle();
        params.putString("fields", "id,name");
        infoRequest.setParameters(params);
        infoRequest.executeAsync();
    }
}
