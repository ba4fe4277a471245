/*
 * Models one day of a training plan (name, theme, round count and ordered exercises) and provides
 * three static parsers. They turn JSON text into plans, per-action frame lists and action
 * definitions. Each parser catches every exception and returns null rather than a partial result,
 * so one malformed entry discards the whole input and callers must check for null. The two maps
 * are keyed by integer ids, the same kind of id that ExerciseInfo.actionId holds.
 */
package com.zalvirel.workout.info;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanInfo implements Serializable {
    private String name;
    private String theme;
    private int round;
    /**
     * Starts empty, but parseList overwrites it with null for a plan that has no "exercises"
     * array.
     */
    private List<ExerciseInfo> exerciseInfoList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, not a copy, and it can be null after parseList, so callers
     * must check before iterating.
     */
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
        // Clamps to at least 1: a value of 0 or -2 stores 1. A PlanInfo that never had setRound
        // called still reports 0.
        if(round < 1)
            round = 1;

        this.round = round;
    }

    /**
     * Reads a plan list: [{"name":"1","theme":"full","round":1,"exercises":[{"actionId":1,
     * "time":20},...]},...]. A plan without "exercises" is a rest day and keeps a null list.
     * Unreadable JSON gives null.
     */
    public static List<PlanInfo> parseList(String json) {
        try {
            // Throws if the text is not a JSON array; the catch below then turns this into a null
            // result.
            JSONArray array = new JSONArray(json);
            List<PlanInfo> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                PlanInfo info = new PlanInfo();
                // "name" is required: getString throws when it is missing, and the whole list
                // becomes null.
                info.setName(obj.getString("name"));
                // optString gives an empty string when "theme" is absent, so theme is never null
                // after parsing.
                info.setTheme(obj.optString("theme"));
                // A missing "round" becomes 1, and setRound then raises 0 or negatives to 1, so
                // "round":0 also yields 1.
                info.setRound(obj.optInt("round", 1));
                JSONArray exercises = obj.optJSONArray("exercises");
                // Kept null rather than empty when "exercises" is absent, so a null list and an
                // empty list mean different things to callers.
                List<ExerciseInfo> exerciseList = null;
                if (exercises != null) {
                    exerciseList = new ArrayList<>(exercises.length());
                    for (int j = 0; j < exercises.length(); j++) {
                        JSONObject e = exercises.getJSONObject(j);
                        ExerciseInfo exerciseInfo = new ExerciseInfo();
                        // Both keys are required per exercise; for example
                        // {"actionId":3,"time":30} gives actionId 3 and time 30, while a missing
                        // key throws.
                        exerciseInfo.setActionId(e.getInt("actionId"));
                        exerciseInfo.setTime(e.getInt("time"));
                        exerciseList.add(exerciseInfo);
                    }
                }
                info.setExerciseInfoList(exerciseList);
                list.add(info);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the frames of each action: {"1":[{"name":"full_body/full_body_img/1/1.png",
     * "time":1000},...],...}; name is the frame's asset path, time its duration in ms.
     */
    public static Map<Integer, List<ProgressRecord>> parseUrlMap(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Map<Integer, List<ProgressRecord>> map = new HashMap<>();
            // names() returns null for an empty object, which the loop guard handles, so "{}"
            // yields an empty map rather than null.
            JSONArray keys = obj.names();
            for (int i = 0; keys != null && i < keys.length(); i++) {
                String key = keys.getString(i);
                JSONArray frames = obj.getJSONArray(key);
                List<ProgressRecord> records = new ArrayList<>(frames.length());
                for (int j = 0; j < frames.length(); j++) {
                    JSONObject f = frames.getJSONObject(j);
                    ProgressRecord record = new ProgressRecord();
                    record.setName(f.getString("name"));
                    // Read as a long to match ProgressRecord.time; a missing "name" or "time" on
                    // any frame makes the whole result null.
                    record.setTime(f.getLong("time"));
                    records.add(record);
                }
                // Each key must be a decimal integer: "12" becomes 12, while a key such as "a"
                // makes Integer.valueOf throw and the method return null.
                map.put(Integer.valueOf(key), records);
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the actions: [{"id":1,"name":"Squats","unit":"x","alternation":false,...},...]; unit
     * "s" counts seconds, any other unit reps.
     */
    public static Map<Integer, ActionInfo> parseActionMap(String json) {
        try {
            JSONArray array = new JSONArray(json);
            Map<Integer, ActionInfo> map = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ActionInfo info = new ActionInfo();
                // "id", "name" and "unit" are required and throw when missing. The optional fields
                // default to false, 0 or the empty string.
                info.setId(obj.getInt("id"));
                info.setName(obj.getString("name"));
                info.setUnit(obj.getString("unit"));
                info.setAlternation(obj.optBoolean("alternation"));
                info.setSpeed(obj.optLong("speed"));
                info.setMuscle(obj.optString("muscle"));
                info.setIntroduce(obj.optString("introduce"));
                info.setImagePath(obj.optString("imagePath"));
                info.setVideoUrl(obj.optString("videoUrl"));
                // A later entry with an id already seen replaces the earlier one.
                map.put(info.getId(), info);
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
