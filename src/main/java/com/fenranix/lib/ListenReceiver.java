package com.fenranix.lib;

class ListenReceiver extends ApiReceiver {
    ListenReceiver(String notification, ApiCallBack api) {
        super(notification, api);
    }
}
