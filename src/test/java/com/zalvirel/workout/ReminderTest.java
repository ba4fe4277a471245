/*
 * Walks the reminder list through add, switch off, edit and delete, checking the alarm database
 * and the shadow AlarmManager. setUp clears AlarmDatabase's singleton and resets AlarmScheduler's
 * lastCallTime, and tearDown closes the database. edit() builds the edit screen from the intent
 * the list started, sets its pickers and day toggles, saves, and returns the result intent that
 * receiveResult hands back to the list. list() idles and lays the RecyclerView out so its rows
 * exist; nextTime() gives the trigger time expected for a Monday and Thursday alarm.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFAlarmEditActivity;
import com.zalvirel.workout.act.LBFReminderActivity;
import com.zalvirel.workout.db.AlarmDatabase;
import com.zalvirel.workout.info.AlarmClock;
import com.zalvirel.workout.util.AlarmScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private Context app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AlarmDatabase.class, "instance", null);
        // A static value that lives between tests, reset to 0 so an earlier test's call cannot
        // carry into this one.
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "lastCallTime", 0L);
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        // Closed after each test, since setUp only drops the reference.
        AlarmDatabase.getInstance().close();
    }

    @Test
    public void remindersListAddSwitchOffEditAndDelete() {
        // The alarm the setup screen stores: 22:00 every day, switched off.
        AlarmClock setup = new AlarmClock();
        // The minute and the on/off flag are left at their defaults, read below as 22:00 and an
        // unchecked switch.
        setup.setHour(22);
        setup.setRepeat(app.getString(R.string.every_day));
        setup.setWeeks("2,3,4,5,6,7,1");
        setup.setRing(true);
        setup.setVibrate(true);
        // Stored straight into the database without scheduling, so the AlarmManager starts with no
        // alarms.
        AlarmDatabase.getInstance().addAlarm(setup);

        LBFReminderActivity reminders = Robolectric.buildActivity(LBFReminderActivity.class).setup().get();
        ShadowActivity screen = shadowOf(reminders);
        RecyclerView list = list(reminders);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("22:00", text(list, 0, R.id.tv_time));
        assertEquals("Every day", text(list, 0, R.id.tv_repeat));
        assertFalse(((SwitchCompat) list.getChildAt(0).findViewById(R.id.toggle_btn)).isChecked());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Add 07:30 on Monday and Thursday; a second tap right after the first is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second of idle time passes first, so the first tap is accepted; the second tap comes
        // with no time passed and is the one refused.
        reminders.findViewById(R.id.fab_add_alarm).performClick();
        reminders.findViewById(R.id.fab_add_alarm).performClick();
        // Only one start request is recorded, and the second poll returning null shows the repeat
        // tap was dropped.
        Intent add = screen.getNextStartedActivityForResult().intent;
        assertNull(screen.getNextStartedActivityForResult());
        assertEquals(LBFAlarmEditActivity.class.getName(), add.getComponent().getClassName());
        // receiveResult delivers the edit screen's result to the list as onActivityResult would,
        // with the request code of the recorded start.
        screen.receiveResult(add, Activity.RESULT_OK,
                edit(add, 7, 30, R.id.tog_btn_monday, R.id.tog_btn_thursday));
        // The first open of the edit screen asked for notification access.
        Dialog asked = ShadowDialog.getLatestDialog();
        assertNotNull(asked.findViewById(R.id.btn_ok));

        list = list(reminders);
        assertEquals(2, list.getAdapter().getItemCount());
        // The new alarm comes after the existing one, at row 1, with its days shown as Mon,Thu.
        assertEquals("07:30", text(list, 1, R.id.tv_time));
        assertEquals("Mon,Thu", text(list, 1, R.id.tv_repeat));
        // Only the new alarm is scheduled: a wakeup alarm at the next Monday or Thursday 07:30
        // after now.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().type);
        assertEquals(nextTime(7, 30), alarms.peekNextScheduledAlarm().triggerAtTime);

        // Switching it off cancels it and greys the row.
        list.getChildAt(1).findViewById(R.id.toggle_btn).performClick();
        list = list(reminders);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(AlarmDatabase.getInstance().getAlarms().get(1).isOnOff());
        assertEquals(app.getResources().getColor(R.color.reminder_close_time),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_time)).getCurrentTextColor());

        // A long press is consumed, so no click (and no edit screen) follows it.
        assertTrue(list.getChildAt(1).findViewById(R.id.ripple_view).performLongClick());
        assertNull(screen.getNextStartedActivityForResult());

        // Editing it to 08:30 stores it, switches it on and sets it; no second access prompt.
        list.getChildAt(1).findViewById(R.id.ripple_view).performClick();
        Intent change = screen.getNextStartedActivityForResult().intent;
        // No days are passed this time, yet Mon,Thu remain, so the edit screen is expected to
        // start from the stored alarm's values.
        screen.receiveResult(change, Activity.RESULT_OK, edit(change, 8, 30));
        assertSame(asked, ShadowDialog.getLatestDialog());
        list = list(reminders);
        assertEquals("08:30", text(list, 1, R.id.tv_time));
        assertEquals("Mon,Thu", text(list, 1, R.id.tv_repeat));
        assertTrue(((SwitchCompat) list.getChildAt(1).findViewById(R.id.toggle_btn)).isChecked());
        // The edit switches the alarm back on and schedules it for 08:30 on the same days.
        assertEquals(nextTime(8, 30), alarms.peekNextScheduledAlarm().triggerAtTime);

        // Delete asks first, then removes the row and cancels the alarm.
        list.getChildAt(1).findViewById(R.id.alarm_list_delete_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delete_alarm), shadowOf(confirm).getMessage().toString());
        // Nothing is removed until the positive button is pressed.
        assertEquals(2, list.getAdapter().getItemCount());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list = list(reminders);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, AlarmDatabase.getInstance().getAlarms().size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        CourseTest.tapBackArrow(reminders);
    }

    /** Picks a time and days on the edit screen the way the user does, and saves. */
    private Intent edit(Intent request, int hour, int minute, int... days) {
        // Built from the same request intent the list started, so it sees the same extras.
        LBFAlarmEditActivity edit = Robolectric.buildActivity(LBFAlarmEditActivity.class, request).setup().get();
        pick(edit.findViewById(R.id.hourPicker), hour);
        pick(edit.findViewById(R.id.minutePicker), minute);
        for (int day : days) {
            edit.findViewById(day).performClick();
        }
        // Accept must finish the screen; its result intent is what the list then receives.
        edit.findViewById(R.id.action_accept).performClick();
        assertTrue(edit.isFinishing());
        return shadowOf(edit).getResultIntent();
    }

    private static void pick(View picker, int value) {
        // setValueInternal is a hidden NumberPicker method. Passing true for notify fires the
        // value-change listener as a user's scroll would.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    private static RecyclerView list(Activity activity) {
        // Idling runs posted adapter updates. Measuring and laying out at a fixed 1080 x 1920 then
        // makes the RecyclerView create row views; without it getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_alarm);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Children are indexed by on-screen position, which matches adapter position while the
        // list is short and unscrolled.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The next Monday or Thursday at hour:minute after now, counted day by day. */
    static long nextTime(int hour, int minute) {
        // now is read once, before the loop, so a time equal to now also moves on to a later day.
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Starts today at hour:minute and adds a day until the time is after now and falls on
        // Monday or Thursday. At 09:00 on a Thursday, asking for 07:30 gives the next Monday at
        // 07:30, four days on.
        while (day.getTimeInMillis() <= now || (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY
                && day.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY)) {
            day.add(Calendar.DATE, 1);
        }
        return day.getTimeInMillis();
    }
}
