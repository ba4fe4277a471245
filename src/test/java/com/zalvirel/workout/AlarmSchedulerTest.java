package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;

import com.zalvirel.workout.util.AlarmScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private static Calendar thisMinute() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now;
    }

    @Test
    public void oneOffAlarmAtATimePassedTodayIsSetForTomorrow() {
        Calendar due = thisMinute();
        long trigger = AlarmScheduler.computeTriggerTime(due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE), null);
        due.add(Calendar.DATE, 1);
        assertEquals(due.getTimeInMillis(), trigger);
    }

    @Test
    public void repeatingAlarmWhoseOnlyDayIsTodayButPassedWaitsAWeek() {
        Calendar due = thisMinute();
        long trigger = AlarmScheduler.computeTriggerTime(due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE),
                due.get(Calendar.DAY_OF_WEEK) + ",");
        assertEquals(due.getTimeInMillis() + 7L * 24 * 3600 * 1000, trigger);
    }
}
