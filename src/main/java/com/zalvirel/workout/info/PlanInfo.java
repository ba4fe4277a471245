package com.zalvirel.workout.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanInfo implements Serializable {
    private String name;
    private String theme;
    private int round;
    /**
     * Starts as an empty list, but setExerciseInfoList stores whatever it is given, null included.
     */
    private List<ExerciseInfo> exerciseInfoList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ExerciseInfo> getExerciseInfoList() {
        return exerciseInfoList;
    }

    public void setExerciseInfoList(List<ExerciseInfo> exerciseInfoList) {
        this.exerciseInfoList = exerciseInfoList;
    }

    @Override
    public String toString() {
        return "PlanInfo{" +
                "name='" + name +
                "',theme='" + theme +
                "',round='" + round+
                "', exerciseInfoList=" + exerciseInfoList +
                '}';
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        // Any value below 1, including 0 and negatives, is stored as 1. A PlanInfo whose setRound
        // was never called still holds 0.
        if(round < 1)
            round = 1;

        this.round = round;
    }
}
