package com.fenranix.lib;

class GlobalNotificationReceiver extends ApiReceiver {
    GlobalNotificationReceiver(String notification, ApiCallBack api) {
        super(notification, api);
    }
}
