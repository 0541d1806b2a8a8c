package com.fenranix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands a notification's "info" extra to the callback as its info "info" and runs it.
 */
class ApiReceiver extends BroadcastReceiver {
    final String notification;
    final ApiCallBack api;

    ApiReceiver(String notification, ApiCallBack api) {
        this.notification = notification;
        this.api = api;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        api.getInfo().put("info", intent.getSerializableExtra("info"));
        api.run();
    }
}
