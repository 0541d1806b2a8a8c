package com.fenranix.lib.provision.views;

import com.fenranix.lib.SdkPreferences;
import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;

import org.json.JSONObject;

/**
 * Handles the sdkUser/login reply of the account login form.
 */
class AccountLoginResultCallBack extends ApiCallBack {
    final AccountLoginView owner;
    final String account;
    final String password;

    AccountLoginResultCallBack(AccountLoginView view, String acc, String pwd) {
        owner = view;
        account = acc;
        password = pwd;
    }

    @Override
    public void run() {
        // Cleared first, so every outcome lets the form be submitted again.
        owner.transitioning = false;
        BaseMethod.hideProgressDialog();

        JSONObject json = ApiClient.parseInfo(getInfo());
        // error "true" (or a reply that is not JSON) gives a generic alert, and a status other
        // than "0" shows the server message. Only status "0" logs in.
        if (json == null || json.optString("error").equals("true")) {
            BaseMethod.getAlertDialog("錯誤", "無法正常運作，請稍後再試").show();
        } else if (!json.optString("status").equals("0")) {
            BaseMethod.getAlertDialog("錯誤", json.optString("message")).show();
        } else {
            // Kept for the login button to reuse, then logged in as AccountLoginCallBack does for
            // a saved login.
            SdkPreferences.getInstance(owner.hostContext).saveLogin(account, password);
            AccountLoginCallBack login = new AccountLoginCallBack(null, account);
            login.getInfo().putAll(getInfo());
            login.run();
        }
    }
}
