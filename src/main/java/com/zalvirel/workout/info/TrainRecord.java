package com.zalvirel.workout.info;

import java.io.Serializable;

/**
 * Serializable record of one session. timeMillis is a long while duration is an int. note has a
 * setter but no getter.
 */
public class TrainRecord implements Serializable {
    private long timeMillis;
    private int count;
    private int duration;
    private String note;

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
