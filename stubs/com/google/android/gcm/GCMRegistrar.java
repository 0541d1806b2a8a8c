// Stand-in for the Google Cloud Messaging client library's GCMRegistrar together with the push
// service it talks to: register and unregister answer with the REGISTRATION broadcast that the
// service would send, and the registration id is kept in the app's SharedPreferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String TAG = "GCMRegistrar";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * The push service of this stand-in runs in the app itself, so every device can use it.
     */
    public static void checkDevice(Context context) {
        Log.v(TAG, "checkDevice: push service available");
    }

    /**
     * Warns when the manifest lacks what push needs: the app's C2D_MESSAGE permission and a
     * receiver for the REGISTRATION broadcast.
     */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        String permission = packageName + ".permission.C2D_MESSAGE";
        try {
            pm.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Manifest does not declare permission " + permission);
        }
        Intent registration = new Intent(ACTION_REGISTRATION).setPackage(packageName);
        if (pm.queryBroadcastReceivers(registration, 0).isEmpty()) {
            Log.w(TAG, "No receiver for " + ACTION_REGISTRATION + " in " + packageName);
        }
    }

    /**
     * The id sent by the last registration, or "" when the app is not registered.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Registers the app with the given senders. The new id arrives as a REGISTRATION broadcast
     * to the app's receivers.
     */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String regId = UUID.randomUUID().toString();
        Log.v(TAG, "Registering app " + context.getPackageName() + " with senders "
                + String.join(",", senderIds) + ": " + regId);
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(intent);
    }

    /**
     * Unregisters the app. The service confirms with a REGISTRATION broadcast carrying
     * "unregistered".
     */
    public static void unregister(Context context) {
        Log.v(TAG, "Unregistering app " + context.getPackageName());
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_UNREGISTERED, context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Whether the current id was reported to the app's own server; a new id is not.
     */
    public static boolean isRegisteredOnServer(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    /**
     * Keeps the id that the service handed to GCMBaseIntentService.
     */
    static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit()
                .putString(PROPERTY_REG_ID, regId)
                .putBoolean(PROPERTY_ON_SERVER, false)
                .apply();
    }

    static void clearRegistrationId(Context context) {
        setRegistrationId(context, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
