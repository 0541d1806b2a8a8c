// Stand-in for the Google Cloud Messaging client library's GCMBaseIntentService: hands the push
// service's REGISTRATION and RECEIVE intents to the app's callbacks and keeps the registration id
// for GCMRegistrar.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

    private static final String TAG = "GCMBaseIntentService";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + String.join(",", senderIds));
    }

    /**
     * Called with the new id once the app is registered.
     */
    protected abstract void onRegistered(Context context, String registrationId);

    /**
     * Called with the id that was dropped once the app is unregistered.
     */
    protected abstract void onUnregistered(Context context, String registrationId);

    /**
     * Called when registration or unregistration failed.
     */
    protected abstract void onError(Context context, String errorId);

    /**
     * Called with each message sent to the app.
     */
    protected abstract void onMessage(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            handleRegistration(context, intent);
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            onMessage(context, intent);
        } else {
            Log.w(TAG, "Ignoring intent " + intent);
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
        String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
        if (error != null) {
            Log.d(TAG, "Registration error: " + error);
            onError(context, error);
        } else if (unregistered != null) {
            String oldId = GCMRegistrar.getRegistrationId(context);
            GCMRegistrar.clearRegistrationId(context);
            onUnregistered(context, oldId);
        } else if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else {
            Log.w(TAG, "REGISTRATION intent without id, error or unregistered: " + intent);
        }
    }
}
