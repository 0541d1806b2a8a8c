/*
 * Broadcast receiver that passes each notification it receives to a method, called by name on a
 * target object. The intent's serializable "info" extra is the single argument.
 */
package com.fenranix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Calls obj's public method(Object) by name with the notification's "info" extra.
 */
class NotificationReceiver extends BroadcastReceiver {
    final String notification;
    final Object obj;
    final String method;

    NotificationReceiver(String notification, Object obj, String method) {
        this.notification = notification;
        this.obj = obj;
        this.method = method;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getSerializableExtra returns null when the sender attached no "info", and that null is
        // passed on as the argument.
        BaseMethod.invokeMethodWithArg(obj, method, intent.getSerializableExtra("info"));
    }
}
