package com.fenranix.hero.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.fenranix.hero.MainActivity;
import com.fenranix.hero.PluginBroadcastReceiver;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * 앱이 수신(Receive)하는 메시지(Message)의 처리를 담당하는 Service
 */
public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Assigned inside the posted Runnable, so it is null until that Runnable has run.
	 */
	public String RegID;
	
	public static final String ALARM_ACTION = "ReservedAlarm";
	private Handler handler = new Handler();

	private DataBaseHelper dbhelper;
	private ContentValues cv;
	private SQLiteDatabase alarmDB;
	
    /**
     * Registrations handled by this service are tied to this sender id.
     */
    public GCMIntentService() {
    	super(CommonUtilities.SENDER_ID);
    }
    
    /**
	 * GCM 서버에 등록되었을때 전달받은 registration id를 저장하고 MainActivity에 알린다.
	 */
	@Override
	protected void onRegistered(Context context, final String registrationId) {
		MainActivity.ShowLog("GCM onRegistered");

		// Posted to the handler created with this service, so RegID is set and MainActivity
		// notified on that thread rather than the one calling onRegistered.
		handler.post(new Runnable() {
			public void run() {
				RegID = registrationId;
				
				MainActivity.getInstance().OnRegistGCM();
			}
		});
	}

	/**
	 * GCM 서비스가 unregister되었을때 호출된다.
	 */
    @Override
	protected void onUnregistered(Context context, String registrationId) {
    	MainActivity.ShowLog("GCM onUnregistered");    	
    	handler.post(new Runnable() {
			public void run() {
	    		MainActivity.getInstance().OnUnregistGCM();
			}
		});      
    }
    
    /**
	 * 메시지의 수신에러가 발생하였을때 호출된다.
	 */
    @Override
	protected void onError(Context context, String errorId) {
        MainActivity.ShowLog("Received error: " + errorId);
    }

    /**
	 * GCM 발신자가 단말로 전송한 메시지를 알림으로 출력하거나, 지정된 시간이 아직 오지 않았으면 알람으로 예약한다.
	 */
    @Override
	protected void onMessage(final Context context, Intent intent) {
    	// Expects the string extras title, message, when ("yyyy-MM-dd HH:mm:ss") and a numeric ID.
    	// That ID is both the notification id and the alarm request code, so a later message with
    	// the same ID replaces the earlier one.
    	MainActivity.ShowLog("onMessage : 1" + intent.getStringExtra( CommonUtilities.EXTRA_TITLE ));
		MainActivity.ShowLog("onMessage : 2" + intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
		MainActivity.ShowLog("onMessage : 3" + intent.getStringExtra(CommonUtilities.EXTRA_When));
		MainActivity.ShowLog("onMessage : 4" + intent.getStringExtra(CommonUtilities.EXTRA_ID));
		
    	final String title = intent.getStringExtra(CommonUtilities.EXTRA_TITLE);
    	final String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		final String strWhen = intent.getStringExtra(CommonUtilities.EXTRA_When);
		final int nID = Integer.parseInt(intent.getStringExtra( CommonUtilities.EXTRA_ID ));

        MainActivity.ShowLog("onMessage : " + nID + ", "+ title +", "+ message + ", "+ strWhen);
        
    	// A push without a message extra neither shows a notification nor schedules an alarm.
    	if(null == message)
        {
    		MainActivity.ShowLog("push message is null");
        }
        else
        {
        	// The time is read in the device's default time zone.
        	SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss");
        	
        	Date alramdate = null;
        	
         	try{
         		alramdate = strWhen == null ? null : formatter.parse(strWhen);
        	}catch(ParseException pe){
        		MainActivity.ShowLog(pe.toString());
        	}
         	
        	// A time already past, missing or unreadable is shown at once, and a later time is
        	// scheduled. Because the comparison is strict, a time exactly equal to now is scheduled.
        	if( alramdate == null || System.currentTimeMillis() > alramdate.getTime() ){      	
	        	MainActivity.ShowLog("push message received : " + message);
	        	
	        	Bundle bundle = intent.getExtras();
	        	Set<String> keys = bundle.keySet();
	        			
	        	MainActivity.ShowLog("==========================================================");
	
	        	for ( String key : keys )
	        		MainActivity.ShowLog(key + " : " + bundle.getString(key));
	        	
	        	MainActivity.ShowLog("==========================================================");
	    		
	    		// The notification is built on the handler's thread.
	    		handler.post(new Runnable() {
	    			public void run() {
	    				generateNotification(context, nID, title, message);
	    			}
	    		});
        	}else{
        		setAlarm(context, nID, title, message, alramdate);
        	}
    	}	
    }
    
    /**
	 * 알람 설정
	 * @param context 컨텍스트
	 * @param nID 알람발생ID
	 * @param title 메시지의 제목
	 * @param message Push Message
	 * @param alramtime 실행될 시간
	 */
    private void setAlarm( Context context, int nID, String title, String message, Date alramtime ) {
    	MainActivity.ShowLog( String.format(
    			"=============================================================\n\nSet Alarm : ID : %d\ntitle : %s\nmessage : %s",
    			nID, title, message
    		) );
  		
  		// The receiver gets id, title and message as extras when the alarm fires.
  		Intent intent = new Intent(context, PluginBroadcastReceiver.class);
    	intent.putExtra("id", nID);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        
    	// With nID as the request code and FLAG_UPDATE_CURRENT, the same ID reuses one
    	// PendingIntent. Its extras are replaced, and set() replaces the earlier alarm.
    	PendingIntent sender = PendingIntent.getBroadcast(context, nID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
    	// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
    	am.set( AlarmManager.RTC_WAKEUP, alramtime.getTime(), sender );
    }
    
    /**
	 * 알람 해제
	 * @param nID 
	 */
    private void resetAlarm( int nID, String title, String message ) {
    	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
    	am.cancel(pendingIntent( nID, title, message ));
    }
    
    /**
     * A broadcast with action ALARM_ACTION, keyed by id through the request code.
     */
    private PendingIntent pendingIntent( int id, String title, String message ) {
    	Intent intent = new Intent(ALARM_ACTION);
    	intent.putExtra("id", id);						// 알람발생ID
    	intent.putExtra("message", message);	// Push Message
    	intent.putExtra("title", title);
    	
    	return PendingIntent.getBroadcast( this, id, intent, 0 );
    }
    
    /**
     * assetPath is opened as a path inside the APK assets. Returns null when the file is missing or
     * cannot be decoded, and the notification then has no large icon.
     */
    public static Bitmap loadBitmap(Context context, String assetPath) {
    	
        Bitmap bitmap = null;
        
        AssetManager mngr = context.getResources().getAssets();
        
        try {
			InputStream is;
			
			is = mngr.open(assetPath);
			
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
        } catch(Exception e) {
        	Log.e("GCMBaseIntentService", "loadDrawable exception" + e.toString());
        }// end try ~ catch
        
        return bitmap;        
    }
	
    /**
	 * 수신(Receive)한 메시지를 Notification 형태로 출력한다.
	 * @param context 컨텍스트
	 * @param nID 알림 ID
	 * @param title 메시지의 제목
	 * @param message 메시지 내용
	 */
    private static void generateNotification(Context context, int nID, String title, String message) {
        MainActivity.ShowLog("generateNotification : " + message) ;
        Resources res = context.getResources();
        
		// Intent: This is called when the user clicks the notification.
		// 즉, 사용자가 메시지를 터치했을 경우에만 동작한다.
		// Intent.FLAG_ACTIVITY_SINGLE_TOP
		// 액티비티가 이미 실행되어 있다면 새로 액티비티 생성하지 않고 재활용
		// Intent.FLAG_ACTIVITY_CLEAR_TOP
		// 중복 액티비티 생성 금지
		// 메시지 처리 Activity 동작	        
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// Brings the running MainActivity forward instead of stacking a new instance.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with no flags, so every notification shares one PendingIntent that opens
		// MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0); 
		// Notification Tap 동작

		String appicon = context.getPackageName() + ":drawable/installer_icon";
		
		// Replaces the resource name above, so the large icon is loaded from the asset file.
		appicon = "installer_icon.png";
		Notification notification = new NotificationCompat.Builder(context)
	        .setContentTitle(title)
	        .setContentText(message)
	        .setSmallIcon(res.getIdentifier(context.getPackageName() + ":drawable/app_icon", null, null))
	        .setLargeIcon(loadBitmap(context, appicon))
	        .setDefaults(Notification.DEFAULT_ALL)
	        .setAutoCancel(true)
	        .setTicker(message)
	        .setContentIntent(pendingIntent)
	        .setWhen(System.currentTimeMillis())
	        .build();
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// A notification with the same nID that is still showing is replaced.
		notificationManager.notify(nID, notification);
    }
	
    private void getDataBase()
    {
  		// Opens "smart.sqlite" through the shared DataBaseHelper instance.
  		dbhelper = DataBaseHelper.getInstance(getApplicationContext(), "smart.sqlite");
  		alarmDB = dbhelper.getDatabase();    	
    }
    
}
