package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFAlarmActivity;
import com.zalvirel.workout.act.LBFHomeActivity;
import com.zalvirel.workout.db.AlarmDatabase;
import com.zalvirel.workout.info.AlarmClock;
import com.zalvirel.workout.util.AlarmScheduler;
import com.zalvirel.workout.util.SoundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlarmFiringTest {

    private Context app;
    private ShadowAlarmManager alarms;
    private long firedAt;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AlarmDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(SoundPlayer.class, "instance", null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Sets the alarm as the reminder screen does, waits until it is due and lets it fire. */
    private Intent fire(AlarmClock alarm) {
        AlarmDatabase.getInstance().addAlarm(alarm);
        AlarmScheduler.schedule(app, alarm);
        ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(due.triggerAtTime - System.currentTimeMillis()));
        firedAt = System.currentTimeMillis();
        alarms.fireAlarm(due);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AlarmClock alarm(String weeks) {
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setWeeks(weeks);
        alarm.setRing(true);
        alarm.setVibrate(false);
        alarm.setOnOff(true);
        return alarm;
    }

    private MediaPlayer player() {
        return ReflectionHelpers.getField(SoundPlayer.getInstance(app), "mediaPlayer");
    }

    @After
    public void tearDown() {
        AlarmDatabase.getInstance().close();
    }

    @Test
    public void dueAlarmShowsDialogRingsAndIsSetAgainForItsNextDay() {
        Intent shown = fire(alarm("2,5,"));
        assertEquals(LBFAlarmActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("2,5,", ((AlarmClock) shown.getParcelableExtra("alarm_clock")).getWeeks());
        // Set again for the next Monday or Thursday after this one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(ReminderTest.nextTime(7, 30), alarms.peekNextScheduledAlarm().triggerAtTime);
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > firedAt);

        LBFAlarmActivity screen = Robolectric.buildActivity(LBFAlarmActivity.class, shown).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The alarm rings and does not vibrate, as it says.
        assertTrue(player().isPlaying());
        assertTrue(player().isLooping());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Start opens home and stops the sound.
        dialog.findViewById(R.id.alarm_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LBFHomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(player());
        assertTrue(screen.isFinishing());

        // Cancel closes the screen and stops the sound, opening nothing.
        screen = Robolectric.buildActivity(LBFAlarmActivity.class, shown).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(player().isPlaying());
        dialog.findViewById(R.id.alarm_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(player());
    }

    @Test
    public void dueOneOffAlarmIsSwitchedOffAndNotSetAgain() {
        fire(alarm(null));
        assertFalse(AlarmDatabase.getInstance().getAlarms().get(0).isOnOff());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
