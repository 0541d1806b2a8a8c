/*
 * Turns a server reply into a role-creation notification. The info text is parsed as JSON: an
 * error value of "true" fires afterRoleCreateFailed, any other parsed reply fires
 * afterRoleCreateSuccess with the raw message, and text that does not parse also fires the
 * failure. optString gives "" for a missing key, so a reply without error counts as success.
 */
package com.fenranix.lib.provision;

import com.fenranix.lib.ApiCallBack;
import com.fenranix.lib.BaseMethod;

import org.json.JSONException;
import org.json.JSONObject;

class RoleCreateCallback extends ApiCallBack {
    final GamePlay play;

    RoleCreateCallback(GamePlay play) {
        this.play = play;
    }

    @Override
    public void run() {
        String message = (String) getInfo().get("info");
        try {
            JSONObject json = new JSONObject(message);
            if (json.optString("error") != null && json.optString("error").equals("true")) {
                BaseMethod.fireNotification("afterRoleCreateFailed", null);
            } else {
                BaseMethod.fireNotification("afterRoleCreateSuccess", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            BaseMethod.fireNotification("afterRoleCreateFailed", null);
        }
    }
}
