package com.zalvirel.workout.common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppState {
    public static boolean enabled = false;
    /**
     * Formats a date as eight digits: four for the year, then two each for month and day, with no
     * separators.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    public static int currentDay = 0;
    public static int currentWeek = 0;
    public static int currentPlan = 0;

    public static List<Integer> selectedDays = new ArrayList<>();
}
