package com.zalvirel.workout.act;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.myBase.MyBaseActivity;

/**
 * The rest-day screen a course opens for a day without exercises: the course has already stored
 * the day, so it only shows the rest message; back returns to the course.
 */
public class LBFRestActivity extends MyBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_rest_layout;
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }
}
