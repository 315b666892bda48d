/*
 * Drives the daily reminder end to end under Robolectric. The app start schedules one alarm. The
 * reminder screen, reached from the Me tab, changes its time through a time-picker dialog. Firing
 * the scheduled alarm posts one notification, and turning the switch off clears both the alarm and
 * the saved flag. The single test relies on this order: the start-time alarm is checked first, the
 * picked time then replaces it, and only afterwards is the switch turned off and the application
 * start re-run. Expected trigger times come from next(), which works from the real clock.
 */
package com.dalsanex.simpleaccout.settings;

import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.RemindActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** The daily reminder: set at the start while on; from the Me tab time and on/off set the alarm; the alarm's broadcast shows the notification. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    /**
     * Application context shared by the alarm and notification service lookups and by the
     * preference reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedTimeSetsADailyAlarmWhoseBroadcastNotifiesAndSwitchingOffCancelsIt() {
        MainActivity main = TestSupport.startMain().get();
        // the start set the reminder that is on by default, for 21:00
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm after the start shows the reminder was scheduled once, not once per
        // component that touched it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The default 21:00 is resolved through next(), so if 21:00 has already passed today the
        // expected trigger is tomorrow's 21:00.
        assertEquals(next(21, 0), alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        click(openMeTab(main), R.id.tv_remind);
        RemindActivity remind = openNext(main, RemindActivity.class);
        assertTrue(((SwitchCompat) remind.findViewById(R.id.switch_remind)).isChecked());
        assertEquals("21:00", text(remind, R.id.btn_time));

        click(remind, R.id.btn_time);
        // The latest dialog is the one the time button opened; its view is the TimePicker, set
        // directly before confirming.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        picker.setHour(8);
        picker.setMinute(5);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The hour is not zero-padded but the minute is, so 8 and 5 give "8:05", and the same
        // string is stored under remind_time.
        assertEquals("8:05", text(remind, R.id.btn_time));
        assertEquals("8:05", SharedPreferencesUtils.getParam(app, "remind_time", ""));

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Still one alarm: the new time replaces the 21:00 alarm instead of adding a second.
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
        assertEquals(next(8, 5), scheduled.get(0).getTriggerAtMs());
        // A daily repeat, 24 × 3,600,000 = 86,400,000 ms.
        assertEquals(24 * 3600_000L, scheduled.get(0).getIntervalMs());

        // Firing delivers the alarm's broadcast; idle() lets the receiver run so its notification
        // is posted before the count.
        alarms.fireAlarm(scheduled.get(0));
        idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("记账提醒", shadowOf(shown.get(0)).getContentTitle().toString());

        click(remind, R.id.switch_remind);
        // need_remind is an int flag; reading with default 1 and getting 0 proves the switch wrote
        // 0.
        assertEquals(0, (int) SharedPreferencesUtils.getParam(app, "need_remind", 1));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // while off, the time can't be changed
        click(remind, R.id.btn_time);
        // The latest dialog is still the earlier, dismissed picker, so the tap while off opened
        // nothing new.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());

        // switched off, the next start sets none
        ((Application) app).onCreate();
        // With need_remind at 0, re-running the application's onCreate leaves the alarm list
        // empty.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The next time of day at hour:minute, from now on. */
    private static long next(int hour, int minute) {
        // Starts from the current date and time so only the time-of-day fields change.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Only a strictly earlier moment moves to tomorrow: at 22:00, next(21, 0) is 21:00
        // tomorrow; at 20:00 it is 21:00 today.
        if (next.getTimeInMillis() < System.currentTimeMillis()) next.add(Calendar.DATE, 1);
        return next.getTimeInMillis();
    }
}
