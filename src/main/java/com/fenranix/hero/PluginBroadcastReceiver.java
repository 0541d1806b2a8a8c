/*
 * Turns a broadcast, typically an alarm firing, into a status-bar notification. onReceive reads
 * the "id", "title" and "message" extras, logs them through MainActivity, and hands them to
 * generateNotification. That method builds a notification which opens MainActivity when tapped and
 * posts it under the given id.
 */
package com.fenranix.hero;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class PluginBroadcastReceiver extends BroadcastReceiver{
    public static final int NOTIFICATION_ID = 1	;
    public static Bundle extras = new Bundle();
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	MainActivity.ShowLog("Alarm Called onReceive");
    	Bundle bun = intent.getExtras();
    	// A missing "id" extra reads as 0; because the id is passed to notify, broadcasts sharing
    	// an id replace one notification rather than stacking.
    	int nID = bun.getInt("id");
    	String title = bun.getString("title");
    	String message = bun.getString("message");
    	MainActivity.ShowLog(String.format("PluginBroadcastReceiver onRecive : ID : %d\ntitle : %s\nmessage : %s",
    			nID,title,message));
    	generateNotification(context,nID,title,message);
    }
    private static void generateNotification(Context context, int nID, String title, String message) {
    	MainActivity.ShowLog("Alarm Called Timer / generateNotification : " + message);
	    Resources res = context.getResources();
	    Intent notificationIntent = new Intent(context, MainActivity.class);
	    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops activities
	    // above it instead of starting a new copy.
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
	            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
	            notificationIntent, 0);
	    String package_name = context.getPackageName();
		// The small icon is resolved by name at runtime, so a drawable called app_icon must exist
		// in the app's own package.
		String res_identifier = package_name+":drawable/app_icon";
	    Notification n = null;  // initialize our notification

		// DEFAULT_ALL adds the default sound, vibration and lights, and auto-cancel removes the
		// notification once it is tapped.
		n = new NotificationCompat.Builder(context)
		        .setContentTitle(title)
		        .setContentText(message)
		        .setSmallIcon(res.getIdentifier(res_identifier, null, null))
		        .setDefaults(Notification.DEFAULT_ALL)
		        .setAutoCancel(true)
		        .setTicker(message)
		        .setContentIntent(pendingIntent)
		        .setWhen(System.currentTimeMillis())
		        .build();

	    
	    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    notificationManager.notify(nID, n);
    }

}
