package com.zalvirel.workout;

import android.app.Application;

import com.zalvirel.workout.db.WorkoutDatabase;
import com.zalvirel.workout.info.TrainRecord;
import com.zalvirel.workout.util.WorkoutStats;

import java.util.List;

/**
 * The app's Application: it gives the stores that take no context one to open with.
 */
public class AWApplication extends Application {

    private static AWApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        WorkoutStats.loadStats(this);
    }

    public static AWApplication getInstance() {
        return instance;
    }

    public int getRecordCount() {
        // getWorkouts returns null, not an empty list, when there are no workouts.
        List<TrainRecord> records = WorkoutDatabase.getInstance(this).getWorkouts();
        return records == null ? 0 : records.size();
    }
}
