/*
 * Directs incoming GCM broadcasts to GCMIntentService, which is looked up by its canonical class
 * name.
 */
package com.fenranix.hero.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * GCM Message를 수신할때 동작하는 BroadcastReceiver
 */ 

public class GCMReceiver extends GCMBroadcastReceiver {
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getCanonicalName();
	}
}
