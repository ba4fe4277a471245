/*
 * Pairs an action id with a time as one step of a plan, filled by PlanInfo.parseList; it is
 * Serializable so that a serialized PlanInfo can carry its list of these.
 */
package com.zalvirel.workout.info;

import java.io.Serializable;

public class ExerciseInfo implements Serializable {
    private int actionId;
    private int time;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ExerciseInfo{" +
                "actionId=" + actionId +
                ", time=" + time +
                '}';
    }
}
