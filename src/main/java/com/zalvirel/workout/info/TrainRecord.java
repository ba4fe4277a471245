package com.zalvirel.workout.info;

import java.io.Serializable;

/**
 * Serializable record of one session. timeMillis is a long while duration is an int. course has a
 * setter but no getter.
 */
public class TrainRecord implements Serializable {
    private long timeMillis;
    private int kcal;
    private int duration;
    private String course;

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCourse(String course) {
        this.course = course;
    }
}
