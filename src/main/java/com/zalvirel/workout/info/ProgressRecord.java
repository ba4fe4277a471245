/*
 * Name/time pair that PlanInfo.parseUrlMap builds for each frame object, with the time held as a
 * long.
 */
package com.zalvirel.workout.info;

public class ProgressRecord {
    private String name;
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
