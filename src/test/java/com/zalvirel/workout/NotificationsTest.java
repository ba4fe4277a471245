/*
 * Checks the app's notifications by driving the screens that post them and reading them from
 * Robolectric's NotificationManager by id: 1 is status, 2 is pause and 3 is resident. The status
 * rules depend on the local hour and the stored last-open time. setHour therefore picks a GMT
 * offset that makes the current time the wanted hour, and the @After method restores the default
 * zone. openAppLastTime backdates sp_open_app_time. show inflates a notification's RemoteViews so
 * its texts can be read and its buttons clicked.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFActionPlayActivity;
import com.zalvirel.workout.act.LBFCourseActivity;
import com.zalvirel.workout.act.LBFHomeActivity;
import com.zalvirel.workout.act.LBFSettingsActivity;
import com.zalvirel.workout.common.AppState;
import com.zalvirel.workout.manager.PlanRepository;
import com.zalvirel.workout.manager.VoiceGuide;
import com.zalvirel.workout.util.SoundPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

/** The status, resident and pause notifications (WorkoutStats), through their callers. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager nm =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Picks a time zone in which it is now the given hour. */
    private static void setHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Java's % keeps the sign, so 36 is added to make it non-negative, and the result falls in
        // -12..11. Example: for hour 12 at UTC 20, -8 becomes 28, then 4, then -8, and 20 - 8 =
        // 12.
        int offset = ((hour - utc) % 24 + 36) % 24 - 12;
        // %+d always writes the sign, giving ids such as GMT+5 or GMT-8.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    private void openAppLastTime(long hoursAgo) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("sp_open_app_time", System.currentTimeMillis() - hoursAgo * 3600000).commit();
    }

    private View show(Notification notification) {
        // apply inflates the RemoteViews into a real view under a throwaway parent.
        return notification.contentView.apply(context, new FrameLayout(context));
    }

    @Test
    public void statusNotificationOncePerTwelveHoursByDay() {
        setHour(12);
        HomePlanTest.openHome();
        // The first start only records the time.
        assertNull(shadowOf(nm).getNotification(1));
        // A second start within twelve hours posts nothing either.
        HomePlanTest.openHome();
        assertNull(shadowOf(nm).getNotification(1));

        // At noon, a last open 13 hours ago posts the status notification, and tapping it opens
        // home.
        openAppLastTime(13);
        HomePlanTest.openHome();
        Notification status = shadowOf(nm).getNotification(1);
        assertNotNull(status);
        assertEquals("com.zalvirel.workout.act.LBFHomeActivity",
                shadowOf(status.contentIntent).getSavedIntent().getComponent().getClassName());
        // The start just made counts as the latest open, so an immediate restart posts nothing.
        nm.cancelAll();
        HomePlanTest.openHome();
        assertNull(shadowOf(nm).getNotification(1));

        // At 23:00 the same 13-hour gap posts nothing, so the hour also decides whether the
        // notification is shown.
        setHour(23);
        openAppLastTime(13);
        HomePlanTest.openHome();
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void backLaterSnoozeShowsTheStatusNotificationAfterThirtyMinutes() {
        openAppLastTime(1);
        // The last open was only an hour ago, so it is the snooze start 31 minutes ago that lets
        // notification 1 appear.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("sp_notification_snooze_start_time", System.currentTimeMillis() - 31 * 60000).commit();
        HomePlanTest.openHome();
        assertNotNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void residentNotificationShowsTotalsAndOpensSettings() {
        // 125 s is shown as 02:05 in minutes and seconds, and 62 as 62 KCAL.
        AppState.totalKcal = 62;
        AppState.totalSeconds = 125;
        HomePlanTest.openHome();
        View view = show(shadowOf(nm).getNotification(3));
        assertEquals("62 KCAL", ((TextView) view.findViewById(R.id.tv_notification_kcal)).getText().toString());
        assertEquals("02:05", ((TextView) view.findViewById(R.id.tv_notification_time)).getText().toString());

        // The button's click starts its activity through the application, so the intent is read
        // from the application's shadow.
        view.findViewById(R.id.notification_cancel).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LBFSettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pauseNotificationResumesThePlayer() throws Exception {
        // The app's singletons outlive a test's application: start them afresh.
        for (Class<?> type : new Class<?>[]{PlanRepository.class, VoiceGuide.class, SoundPlayer.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        LBFHomeActivity home = HomePlanTest.openHome();
        // Warm-up row, then course case 1, then go, then the player; each screen is built from the
        // intent the previous one started.
        home.findViewById(R.id.plan_fragment_warmUp_reLayout).performClick();
        LBFCourseActivity course = Robolectric.buildActivity(LBFCourseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        course.findViewById(R.id.course_activity_go_imageview).performClick();
        Robolectric.buildActivity(LBFActionPlayActivity.class, shadowOf(course).getNextStartedActivity()).setup();
        // The home key (PlayerTest checks the action name it shows).
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Idling delivers the home-key broadcast to the player, which then posts notification 2.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The pause notification holds an ACTION_MAIN intent aimed at the player, so tapping it
        // brings the player back.
        Intent resume = shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, resume.getAction());
        assertEquals(LBFActionPlayActivity.class.getName(), resume.getComponent().getClassName());
    }
}
