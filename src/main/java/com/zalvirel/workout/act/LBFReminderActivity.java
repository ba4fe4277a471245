package com.zalvirel.workout.act;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.adapter.AlarmClockAdapter;
import com.zalvirel.workout.db.AlarmDatabase;
import com.zalvirel.workout.info.AlarmClock;
import com.zalvirel.workout.listener.ItemClickListener;
import com.zalvirel.workout.myBase.MyBaseActivity;
import com.zalvirel.workout.util.AlarmScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored reminders; adds one or edits one through LBFAlarmEditActivity and keeps each
 * set or cancelled with AlarmScheduler as it is switched on or off.
 */
public class LBFReminderActivity extends MyBaseActivity implements ItemClickListener {

    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_EDIT = 2;

    private final List<AlarmClock> alarms = new ArrayList<>();
    private AlarmClockAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reminder_layout;
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }

    @Override
    public void initViews() {
        RecyclerView recyclerView = findViewById(R.id.rv_alarm);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlarmClockAdapter(this, alarms);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.fab_add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AlarmScheduler.shouldThrottle()) {
                    return;
                }
                startActivityForResult(new Intent(LBFReminderActivity.this, LBFAlarmEditActivity.class), REQUEST_ADD);
            }
        });
    }

    @Override
    public void initData() {
        refreshReminders();
    }

    /**
     * Reloads the alarms from the store, sets those switched on and cancels the others.
     */
    public void refreshReminders() {
        alarms.clear();
        alarms.addAll(AlarmDatabase.getInstance().getAlarms());
        for (AlarmClock alarm : alarms) {
            if (alarm.isOnOff()) {
                AlarmScheduler.schedule(this, alarm);
            } else {
                AlarmScheduler.cancel(this, alarm.getId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, LBFAlarmEditActivity.class);
        intent.putExtra("alarm_clock", alarms.get(position));
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        AlarmClock alarm = data.getParcelableExtra("alarm_clock");
        if (requestCode == REQUEST_ADD) {
            AlarmDatabase.getInstance().addAlarm(alarm);
        } else if (requestCode == REQUEST_EDIT) {
            AlarmDatabase.getInstance().updateAlarm(alarm);
        }
        refreshReminders();
    }
}
