package com.fenranix.lib;

import com.android.volley.Response;

/**
 * Gives the reply text to the callback when there is one, otherwise to the notification's
 * listeners; never to both.
 */
class ResponseSuccessListener implements Response.Listener<String> {
    final ApiCallBack api;
    final String notification;

    ResponseSuccessListener(ApiCallBack api, String notification) {
        this.api = api;
        this.notification = notification;
    }

    @Override
    public void onResponse(String response) {
        if (api != null) {
            api.getInfo().put("info", response);
            api.run();
        } else if (notification != null) {
            BaseMethod.fireNotification(notification, response);
        }
    }
}
