/*
 * Tests push handling end to end. RegistGCM, UnregGCM and GCMManager.register start
 * GCMIntentService, which runService() then runs by hand from the intent Robolectric recorded.
 * After registration the push id reaches Unity as Result_GetPushID. receive() sends the RECEIVE
 * broadcast that GCMReceiver turns into a service start, so each message needs a service run
 * before notifications or alarms can be checked through the shadows taken in start(). One test
 * also opens the alarm database directly.
 */
package com.fenranix.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenranix.hero.push.DataBaseHelper;
import com.fenranix.hero.push.GCMIntentService;
import com.fenranix.hero.push.GCMManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Push: registration from the game's call, messages from the push service, the alarm database.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A time long past, so a message carrying it is posted at once rather than scheduled.
     */
    private static final String PAST = "2000-01-01 08:00:00";

    private AppHarness app;
    /**
     * Shadows of the system notification and alarm services, read by the assertions in every test.
     */
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void start() throws Exception {
        app = new AppHarness();
        Context context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void registGcmSendsPushIdToUnityOnce() {
        // No id is stored yet, so this call starts a registration, which registered() then runs.
        app.activity.RegistGCM();
        String id = registered();

        // with an id stored, no second registration; GetPushID sends the id
        app.activity.RegistGCM();
        AppHarness.idle();
        // No started service means the stored id stopped a second registration.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        UnityPlayer.messages.clear();
        app.activity.GetPushID();
        assertEquals(id, AppHarness.unity("Result_GetPushID"));

        // UnregGCM forgets it, GetPushID then sends no id, and the next RegistGCM registers anew
        app.activity.UnregGCM();
        AppHarness.idle();
        // Unregistering also goes through the service, which must run before GetPushID can report
        // an empty id.
        runService();
        AppHarness.idle();
        app.activity.GetPushID();
        assertEquals("", AppHarness.unity("Result_GetPushID"));
        app.activity.RegistGCM();
        assertNotEquals(id, registered());
    }

    @Test
    public void gcmManagerRegistersWithoutIdOrWhenForced() {
        GCMManager.getInstance().register(app.activity, false);
        String id = registered();

        // With an id stored and force false, no registration starts.
        GCMManager.getInstance().register(app.activity, false);
        AppHarness.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Forcing registers again even with an id stored, and the run yields a different id.
        GCMManager.getInstance().register(app.activity, true);
        assertNotEquals(id, registered());
    }

    @Test
    public void messagePostsNotificationNowOrAtItsAlarm() throws Exception {
        // The ID extra "5" becomes notification id 5.
        receive("Daily reward", "Your reward is waiting", "5", PAST);
        assertNotification(5, "Daily reward", "Your reward is waiting");
        assertNull(alarms.peekNextScheduledAlarm());

        // One hour ahead, written in the seconds-only pattern the message uses. The expected
        // trigger time is the parsed text, not currentTimeMillis plus 3600000, because formatting
        // drops the milliseconds.
        String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000));
        receive("Boss raid", "The raid opens now", "6", later);
        assertNull(notifications.getNotification(6));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(later).getTime(), alarm.getTriggerAtMs());

        // Firing the alarm runs its pending work, which posts the notification that was held back.
        alarms.fireAlarm(alarm);
        AppHarness.idle();
        assertNotification(6, "Boss raid", "The raid opens now");
    }

    @Test
    public void messageWithoutReadableTimePostsNotificationNow() {
        // Both a missing time and one that cannot be parsed lead to posting now, with no alarm
        // scheduled.
        receive("Daily reward", "Your reward is waiting", "9", null);
        assertNotification(9, "Daily reward", "Your reward is waiting");
        receive("Boss raid", "The raid opens now", "10", "tomorrow 08:00");
        assertNotification(10, "Boss raid", "The raid opens now");
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void messageWithoutTextPostsNothing() {
        // Without a message, neither an immediate post nor a future alarm is made.
        receive("Daily reward", null, "7", PAST);
        receive("Boss raid", null, "8", "2099-01-01 08:00:00");
        assertEquals(0, notifications.size());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void dataBaseHelperOpensAlarmDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // Asking twice with the same name must return the same instance, as checked at the end.
        DataBaseHelper helper = DataBaseHelper.getInstance(context, "smart.sqlite");
        SQLiteDatabase db = helper.getDatabase();
        assertTrue(db.isOpen());
        ContentValues row = new ContentValues();
        // TIME is in milliseconds; the row also fills the MESSAGE and CODE columns.
        row.put("TIME", 946713600000L);
        row.put("MESSAGE", "Your reward is waiting");
        row.put("CODE", 5);
        // insert returns -1 on failure, so any row id of 0 or more passes.
        assertTrue(db.insert("alarmTable", null, row) >= 0);
        Cursor cursor = db.query("alarmTable", new String[] { "MESSAGE" }, "CODE = ?", new String[] { "5" }, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Your reward is waiting", cursor.getString(0));
        cursor.close();
        assertSame(helper, DataBaseHelper.getInstance(context, "smart.sqlite"));
    }

    /** Runs the push service on the registration, and returns the id that reached Unity. */
    private String registered() {
        AppHarness.idle();
        // Clearing first ensures the id read below comes from this service run.
        UnityPlayer.messages.clear();
        runService();
        String id = AppHarness.unity("Result_GetPushID");
        assertNotNull(id);
        assertFalse(id.isEmpty());
        return id;
    }

    /** A message as the push service delivers it: a RECEIVE broadcast that GCMReceiver passes on. */
    private void receive(String title, String message, String id, String when) {
        // The package and category match the app so that GCMReceiver receives the broadcast; ID is
        // sent as a string.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage("com.fenranix.hero").addCategory("com.fenranix.hero")
                .putExtra("title", title).putExtra("ID", id).putExtra("when", when);
        // A null message is left out entirely, so the service sees no message extra rather than a
        // null one.
        if (message != null) {
            intent.putExtra("message", message);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppHarness.idle();
        runService();
    }

    /** GCMReceiver started GCMIntentService with the broadcast: run it on that intent. */
    private static void runService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        // Makes sure the started service is GCMIntentService before running it on that intent.
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on this thread.
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
        AppHarness.idle();
    }

    private void assertNotification(int id, String title, String text) {
        Notification notification = notifications.getNotification(id);
        assertNotNull(notification);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        // the platform refuses a notification without a small icon
        assertNotNull(notification.getSmallIcon());
    }
}
