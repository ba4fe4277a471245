package com.zalvirel.workout.rcv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvirel.workout.act.LBFAlarmActivity;
import com.zalvirel.workout.db.AlarmDatabase;
import com.zalvirel.workout.info.AlarmClock;
import com.zalvirel.workout.util.AlarmScheduler;

/**
 * Receives a due alarm set by AlarmScheduler: shows the alarm screen, then sets a repeating
 * alarm again for its next day or switches a one-off alarm off.
 */
public class AlarmBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmClock alarm = new AlarmClock();
        alarm.setId(intent.getIntExtra("alarm_id", 0));
        alarm.setHour(intent.getIntExtra("alarm_hour", 0));
        alarm.setMinute(intent.getIntExtra("alarm_minute", 0));
        alarm.setRepeat(intent.getStringExtra("alarm_repeat"));
        alarm.setWeeks(intent.getStringExtra("alarm_weeks"));
        alarm.setRing(intent.getBooleanExtra("alarm_ring", true));
        alarm.setVibrate(intent.getBooleanExtra("alarm_vibrate", true));
        alarm.setOnOff(intent.getBooleanExtra("alarm_onOff", true));

        Intent alarmIntent = new Intent(context, LBFAlarmActivity.class);
        alarmIntent.putExtra("alarm_clock", alarm);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarmIntent);

        if (alarm.getWeeks() != null) {
            AlarmScheduler.schedule(context, alarm);
        } else {
            AlarmDatabase.getInstance().setAlarmEnabled(false, alarm.getId());
        }
    }
}
