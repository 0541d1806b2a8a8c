/*
 * Fetches the advertising id from AdvertisingIdProvider and stores it in BaseMethod.advertisingId,
 * storing an empty string in place of null. On any exception the stack trace is printed and the
 * previous value stays.
 */
package com.fenranix.lib.provision;

import android.content.Context;

import com.fenranix.lib.AdvertisingIdProvider;
import com.fenranix.lib.BaseMethod;

final class AdvertisingIdTask implements Runnable {
    final Context context;

    AdvertisingIdTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            BaseMethod.advertisingId = AdvertisingIdProvider.getInfo(context).getId();
            if (BaseMethod.advertisingId == null) BaseMethod.advertisingId = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
