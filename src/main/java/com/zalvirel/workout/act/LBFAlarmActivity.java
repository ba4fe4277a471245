/*
 * Shows a reminder when an alarm fires. Window flags let the screen appear over the lock screen
 * and turn the display on, and a dim wake lock held from onResume to onPause wakes the device.
 * initData shows a dialog while SoundPlayer plays the ring, using the alarm's ring and vibrate
 * settings. Closing the dialog either way stops the sound and finishes; confirming also opens the
 * home screen.
 */
package com.zalvirel.workout.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.analytics.Analytics;
import com.zalvirel.workout.info.AlarmClock;
import com.zalvirel.workout.myBase.MyBaseActivity;
import com.zalvirel.workout.plugin.AlarmClockDialog;
import com.zalvirel.workout.plugin.listener.AlarmDialogListener;
import com.zalvirel.workout.util.SoundPlayer;

public class LBFAlarmActivity extends MyBaseActivity {

    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        Analytics.getInstance(this).logEvent("reminder_show");
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_layout;
    }

    @Override
    public void initData() {
        super.initData();
        // The extra may be absent; showAlarmDialog treats a null alarm as ring and vibrate both
        // on.
        AlarmClock alarmClock = getIntent().getParcelableExtra("alarm_clock");
        showAlarmDialog(alarmClock);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    private void acquireWakeLock() {
        // The null check keeps a repeated onResume from creating and acquiring a second lock.
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(
                    POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Released only when held and then cleared, so the next onResume builds a fresh lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void showAlarmDialog(AlarmClock alarmClock) {
        AlarmClockDialog alarmDialog = new AlarmClockDialog(this);
        // Confirm and cancel both call dismiss, so every path ends here, stopping the sound and
        // finishing the activity.
        alarmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SoundPlayer.getInstance(LBFAlarmActivity.this).stop();
                finish();
            }
        });
        alarmDialog.setListener(new AlarmDialogListener() {
            @Override
            public void onConfirm(AlertDialog dlg) {
                dlg.dismiss();
                Analytics.getInstance(LBFAlarmActivity.this).logEvent("reminder_click");
                startActivity(new Intent(LBFAlarmActivity.this, LBFHomeActivity.class));
            }

            @Override
            public void onCancel(AlertDialog dlg) {
                dlg.dismiss();
            }
        });
        alarmDialog.show();
        if (alarmClock != null) {
            boolean ringEnabled = alarmClock.isRing();
            boolean vibrateEnabled = alarmClock.isVibrate();
            SoundPlayer.getInstance(this).play(R.raw.alarm_clock_ring_default, ringEnabled, vibrateEnabled, true);
        } else {
            SoundPlayer.getInstance(this).play(R.raw.alarm_clock_ring_default, true, true, true);
        }
    }
}
