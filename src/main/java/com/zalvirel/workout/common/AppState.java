/*
 * Holds process-wide mutable statics shared across the app: a debug flag, a yyyyMMdd date
 * formatter, workout totals and a list of workout days.
 */
package com.zalvirel.workout.common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppState {
    public static boolean debug = false;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    public static int totalKcal = 0;
    public static int totalSeconds = 0;
    public static int totalDays = 0;

    public static List<Integer> workoutDays = new ArrayList<>();
}
