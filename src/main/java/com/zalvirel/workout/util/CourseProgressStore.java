/*
 * Persists per-course training progress in AppHelper preferences. Each course type maps to one key
 * holding a JSON array of {"name","progress"} objects and another key holding the last trained
 * day. Readers accept any type, while saveProgress and saveLastTrainDay write only types 1, 2 and
 * 3. progressKey and lastDayKey send any type they do not list to the beginner keys.
 * clearAllProgress writes null to every key from both families, so its key strings must stay in
 * step with the two mapping methods.
 */
package com.zalvirel.workout.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalvirel.workout.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseProgressStore {
    private static boolean clearFirstRunFlag = false;

    /**
     * 获取某个类型课程的进度
     */
    public static Map<String, Integer> getProgressMap(Context c, int type) {
        // The "[]" default means a course with nothing stored parses to an empty map, not null.
        String progressDataJson = AppHelper.getStringWithDefault(c, progressKey(type), "[]");
        // Stays null only when the stored text is not a JSON array; getProgress turns that into 0.
        Map<String, Integer> progressMap = null;
        try {
            JSONArray progressArray = new JSONArray(progressDataJson);
            progressMap = new HashMap<>(progressArray.length());
            String name = null;
            int progress = 0;
            for (int i = 0; i < progressArray.length(); i++) {
                JSONObject object = progressArray.getJSONObject(i);
                if (object != null) {
                    if (object.has("name")) {
                        name = object.getString("name");
                    }
                    if (object.has("progress")) {
                        progress = object.getInt("progress");
                    }

                    if (!TextUtils.isEmpty(name)) {
                        progressMap.put(name, progress);
                    }
                }
            }
        } catch (Exception e) {
            // If an element throws partway through, the entries read before it are still returned.
            Logger.debug("log", "error : " + e);
        }
        return progressMap;
    }

    /**
     * Returns 0 when the map is null or has no entry for name. Example: stored
     * [{"name":"3","progress":40}] gives 40 for "3" and 0 for "4".
     */
    public static int getProgress(Context c, String name, int type) {
        Map<String, Integer> progressMap = getProgressMap(c, type);
        if (progressMap != null) {
            Integer p = progressMap.get(name);
            if (p != null) {
                return p;
            }
        }
        return 0;
    }

    /**
     * 保存当前完成的进度
     */
    public static void saveProgress(Context c, String name, int progress, int type) {
        // Any other type returns without writing, so progress for types such as 4 to 8 can be read
        // here but not stored.
        if (type != 3 &&
                type != 1 &&
                type != 2)
            return;

        String progressDataJson = AppHelper.getStringWithDefault(c, progressKey(type), "[]");
        try {
            JSONArray progressArray = new JSONArray(progressDataJson);
            String theName = null;
            int theProgress = 0;
            // Collapsing the stored array into a map by name means a duplicated name keeps only
            // its last progress.
            Map<String, Integer> progressMap = new HashMap<>();
            for (int i = 0; i < progressArray.length(); i++) {
                JSONObject object = progressArray.getJSONObject(i);
                if (object != null) {
                    if (object.has("name")) {
                        theName = object.getString("name");
                    }
                    if (object.has("progress")) {
                        theProgress = object.getInt("progress");
                    }

                    if (!TextUtils.isEmpty(theName)) {
                        progressMap.put(theName, theProgress);
                    }
                }
            }
            if (progressMap != null) {
                // Inserts or overwrites this course's entry. Example: stored
                // [{"name":"3","progress":40}] with saveProgress(c, "3", 100, 1) stores
                // [{"name":"3","progress":100}].
                progressMap.put(name, progress);
                // The array is rebuilt from the map, so entry order follows HashMap iteration
                // rather than the original order.
                progressArray = new JSONArray();
                Set<Map.Entry<String, Integer>> entrySet = progressMap.entrySet();
                JSONObject progressObj = null;
                if (entrySet != null) {
                    Iterator<Map.Entry<String, Integer>> it = entrySet.iterator();
                    if (it != null) {
                        while (it.hasNext()) {
                            Map.Entry<String, Integer> entry = it.next();
                            if (entry != null) {
                                progressObj = new JSONObject();
                                progressObj.put("name", entry.getKey()).put("progress", entry.getValue());
                                progressArray.put(progressObj);
                            }
                        }
                    }
                }
                // Reached only when the whole read succeeded; an exception anywhere leaves the
                // stored value unchanged.
                AppHelper.putString(c, progressKey(type), progressArray.toString());
            }
        } catch (Exception e) {
            Logger.debug("log", "error : " + e);
        }
    }

    /**
     * 保存当前训练的最后一天
     */
    public static void saveLastTrainDay(Context c, int day, int type) {
        if (type != 3 &&
                type != 1 &&
                type != 2)
            return;
        // Like saveProgress, only types 1 to 3 are stored; other types return without writing.
        AppHelper.putInt(c, lastDayKey(type), day);
    }

    public static int getLastTrainDay(Context c, int type) {
        // Returns day 1 when nothing has been saved for the type.
        return AppHelper.getIntWithDefault(c, lastDayKey(type), 1);
    }

    /**
     * 清除所有课程进度数据
     */
    public static void clearAllProgress(Context c) {
        // Covers eight courses with two keys each, including the morning and evening last-day keys
        // that carry the "new_" prefix, as lastDayKey uses.
        AppHelper.putString(c, "beginner_train_progress_data", null);
        AppHelper.putString(c, "beginner_train_last_day", null);
        AppHelper.putString(c, "intermediate_train_progress_data", null);
        AppHelper.putString(c, "intermediate_train_last_day", null);
        AppHelper.putString(c, "advanced_train_progress_data", null);
        AppHelper.putString(c, "advanced_train_last_day", null);

        AppHelper.putString(c, "classic_train_last_day", null);
        AppHelper.putString(c, "classic_train_progress_data", null);

        AppHelper.putString(c, "hiit_train_last_day", null);
        AppHelper.putString(c, "hiit_train_progress_data", null);

        AppHelper.putString(c, "tabata_train_last_day", null);
        AppHelper.putString(c, "tabata_train_progress_data", null);

        AppHelper.putString(c, "new_morning_train_last_day", null);
        AppHelper.putString(c, "morning_train_progress_data", null);

        AppHelper.putString(c, "new_evening_train_last_day", null);
        AppHelper.putString(c, "evening_train_progress_data", null);

        // The first-run flag is reset only when clearFirstRunFlag is true.
        if(clearFirstRunFlag)
            AppHelper.putBoolean(c, "sp_is_first", true);
    }

    /**
     * Types 4 to 8 and 2 to 3 have their own keys; 1 and any unlisted value, such as 0 or 9, share
     * the beginner key.
     */
    private static String lastDayKey(int type) {
        String key;
        if (type == 5) {
            key = "hiit_train_last_day";
        } else if (type == 6) {
            key = "tabata_train_last_day";
        } else if (type == 4) {
            key = "classic_train_last_day";
        } else if (type == 7) {
            key = "new_morning_train_last_day";
        }  else if (type == 8) {
            key = "new_evening_train_last_day";
        } else if (type == 3) {
            key = "advanced_train_last_day";
        } else if (type == 2) {
            key = "intermediate_train_last_day";
        } else {
            key = "beginner_train_last_day";
        }
        return key;
    }

    /**
     * Same type mapping as lastDayKey, but morning and evening use names without the "new_"
     * prefix.
     */
    private static String progressKey(int type) {
        String key;
        if (type == 5) {
            key = "hiit_train_progress_data";
        } else if (type == 6) {
            key = "tabata_train_progress_data";
        } else if (type == 4) {
            key = "classic_train_progress_data";
        } else if (type == 7) {
            key = "morning_train_progress_data";
        } else if (type == 8) {
            key = "evening_train_progress_data";
        } else if (type == 3) {
            key = "advanced_train_progress_data";
        } else if (type == 2) {
            key = "intermediate_train_progress_data";
        } else {
            key = "beginner_train_progress_data";
        }
        return key;
    }
}
