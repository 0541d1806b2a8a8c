/*
 * Keeps one process-wide manager that registers the device with GCM through GCMRegistrar and holds
 * a list of status listeners. register reads the registration id GCMRegistrar has stored and
 * starts a new registration only when that id is empty or the caller forces one. Otherwise it
 * checks whether the registration is also marked as done on the server, and that branch only logs.
 * The listener list is created on the first add.
 */
package com.fenranix.hero.push;

import android.content.Context;
import android.os.Handler;

import com.google.android.gcm.GCMRegistrar;
import com.fenranix.hero.MainActivity;

import java.util.ArrayList;

/**
 * GCM manager.
 */
public class GCMManager {
	private GCMManager() {

	}

	public interface IStatusListener {
		public void onStatusChanged(boolean p_bStatus);
	}

	private ArrayList<IStatusListener> listeners;
	private String regstrationID = "";

	private static GCMManager instance = null;
	
	/**
	 * The outer test skips the lock once the manager exists, and the inner test stops two threads
	 * that both passed the outer test from each building one.
	 */
	public static GCMManager getInstance() {
		if (instance == null) {
			synchronized (GCMManager.class) {
				if (instance == null)
					instance = new GCMManager();
			}
		}
		return instance;
	}
	
	public void addListener(IStatusListener p_listener) {
		MainActivity.ShowLog("addListener");

		if (listeners == null) {
			listeners = new ArrayList<GCMManager.IStatusListener>();
		}

		listeners.add(p_listener);
	}

	public void removeListener(IStatusListener p_listener) {
		MainActivity.ShowLog("removeListener");

		if (listeners != null) {
			listeners.remove(p_listener);
		}
	}

	/**
	 * The callbacks run later through a Handler tied to the calling thread's looper, so this must
	 * be called on a thread that has a Looper.
	 */
	private void notifyAllListeners(final boolean p_bStatus) {
		Handler l_handler = new Handler();
		l_handler.post(new Runnable() {
			public void run() {
				if (listeners != null) {
					for (IStatusListener l : listeners) {
						l.onStatusChanged(p_bStatus);
					}
				}
			}
		});
	}

	private void checkNotNull(Object p_objRef, String p_strName) {
		if (p_objRef == null) {
			throw new NullPointerException(p_strName + " is null!!");
		}
	}
	
	public void register(Context context_, boolean p_bForce) {
		MainActivity.ShowLog(context_.toString());
	
		String strSenderID = CommonUtilities.SENDER_ID;
		
		checkNotNull(strSenderID, "SENDER_ID");
		
		String strRegID;
	
		// GCMRegistrar throws from these checks when the device or the manifest cannot use GCM, so
		// registration never starts in that case.
		GCMRegistrar.checkDevice(context_);
		GCMRegistrar.checkManifest(context_);

		strRegID = GCMRegistrar.getRegistrationId(context_);
		MainActivity.ShowLog("register regID" + strRegID);

		// An empty id means nothing is stored yet, and a true p_bForce registers again even when
		// an id exists. The new id arrives later, not as the result of this call.
		if (strRegID.equals("") || p_bForce) {
			// Not registered yet, or registration forced.
			MainActivity.ShowLog("GCMRegistar.register()");
			GCMRegistrar.register(context_, strSenderID);

		}
		else {
			// Device is already registered on GCM, check server.
			MainActivity.ShowLog("Device is already registered on GCM, check server.");
	
			if (GCMRegistrar.isRegisteredOnServer(context_)) {
				MainActivity.ShowLog("gcm already registerd.");
			}
			else {
				MainActivity.ShowLog("registerKakaoPush " + strRegID);
			}
		}	
	}	
}
