package com.zalvirel.workout.act;

import android.content.Intent;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.myBase.MyBaseActivity;
import com.zalvirel.workout.plugin.RateUsDialog;
import com.zalvirel.workout.util.AppHelper;

/**
 * Shows what TrainFragment hands over after a finished workout: the count, the time in seconds
 * and the day (the plan's name); the rate-us prompt follows the finished workout.
 */
public class LBFResultActivity extends MyBaseActivity {

    private int exerciseCount;
    private int exerciseTime;
    private String exerciseName;

    @Override
    public void loadPlanFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            exerciseCount = intent.getIntExtra("extra_exercises", 0);
            exerciseTime = intent.getIntExtra("extra_exercise_time", 0);
            exerciseName = intent.getStringExtra("extra_exercise_name");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_result_layout;
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_result_count)).setText(String.valueOf(exerciseCount));
        ((TextView) findViewById(R.id.tv_result_time)).setText(AppHelper.formatDuration(exerciseTime));
        ((TextView) findViewById(R.id.tv_result_day)).setText(getString(R.string.result_day, exerciseName));
    }

    @Override
    public void initData() {
        RateUsDialog.create(this).shouldShowRateUs(this);
    }
}
