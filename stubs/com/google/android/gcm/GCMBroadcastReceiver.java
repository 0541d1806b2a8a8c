// Stand-in for the Google Cloud Messaging client library's GCMBroadcastReceiver: passes each
// push broadcast on to the app's GCMBaseIntentService.
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String className = getGCMIntentServiceClassName(context);
        Log.v("GCMBroadcastReceiver", "Passing " + intent.getAction() + " to " + className);
        Intent service = new Intent(intent);
        service.setClassName(context, className);
        context.startService(service);
        if (isOrderedBroadcast()) {
            setResult(Activity.RESULT_OK, null, null);
        }
    }

    /**
     * The service that handles the intents: by default GCMIntentService in the app's package.
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
