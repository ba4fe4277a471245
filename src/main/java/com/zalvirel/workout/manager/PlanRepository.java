/*
 * Loads workout plan lists, a map of progress records and a map of actions from JSON files in the
 * app's assets, reading each file on first request through AppHelper.readAssetAsString and parsing
 * it with PlanInfo. Each result is cached in its own field and handed back on later calls, so
 * callers share the same list or map objects. The repository is a single lazily created instance
 * holding the application context, which the asset reads need.
 */
package com.zalvirel.workout.manager;

import android.content.Context;

import com.zalvirel.workout.engine.DefaultSpeechEngine;
import com.zalvirel.workout.engine.SpeechEngine;
import com.zalvirel.workout.info.ActionInfo;
import com.zalvirel.workout.info.PlanInfo;
import com.zalvirel.workout.info.ProgressRecord;
import com.zalvirel.workout.util.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlanRepository {

    private static PlanRepository instance;

    /**
     * Filled once at class load, with "en" as its only entry.
     */
    private static final List<String> supportedLanguages = new ArrayList<>();

    static {
        supportedLanguages.add("en");
    }

    private Context context;
    /**
     * Created once in the constructor with the default implementation.
     */
    private SpeechEngine ttsEngine;

    private List<PlanInfo> plans;
    private List<PlanInfo> strengthPlans;
    private List<PlanInfo> absPlans;
    private List<PlanInfo> morningPlans;
    private List<PlanInfo> eveningPlans;
    private List<PlanInfo> dailyFullPlans;
    private List<PlanInfo> dailyStrengthPlans;
    private List<PlanInfo> dailyAbsPlans;
    /**
     * Integer-keyed lists of ProgressRecord parsed from the URL asset file by
     * PlanInfo.parseUrlMap.
     */
    private Map<Integer, List<ProgressRecord>> urlMap;
    private Map<Integer, ActionInfo> actionMap;

    public static PlanRepository getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    private static void initInstance(Context context) {
        synchronized (PlanRepository.class) {
            // Second null check under the class lock keeps two racing threads from each building a
            // repository.
            if (instance == null) {
                instance = new PlanRepository(context);
            }
        }
    }

    private PlanRepository(Context context) {
        this.context = context.getApplicationContext();
        ttsEngine = new DefaultSpeechEngine();
    }

    /**
     * The path is relative to the assets root, the same form the getters below pass to
     * readAssetAsString.
     */
    private String getActionFile() {
        return "full_body/full_body_json/full_action.json";
    }

    public List<PlanInfo> getPlans() {
        // Reloads when the cache is null or empty, so a file that parses to an empty list is read
        // and parsed again on every call.
        if (plans == null || plans.isEmpty()) {
            String file = "full_body/full_body_json/full_plan.json";
            String jsonStr = AppHelper.readAssetAsString(context, file);
            plans = PlanInfo.parseList(jsonStr);
        }
        // Returns the cached list object itself, so a change one caller makes to it is seen by
        // every later caller.
        return plans;
    }

    public List<PlanInfo> getStrengthPlans() {
        // Same load-once pattern as getPlans, with its own asset file and cache field; the other
        // plan getters below repeat it.
        if (strengthPlans == null || strengthPlans.isEmpty()) {
            String file = "full_body/full_body_json/full_plan_strength.json";
            String jsonStr = AppHelper.readAssetAsString(context, file);
            strengthPlans = PlanInfo.parseList(jsonStr);
        }
        return strengthPlans;
    }

    public List<PlanInfo> getAbsPlans() {
        if (absPlans == null || absPlans.isEmpty()) {
            String file = "full_body/full_body_json/full_plan_abs.json";
            String jsonStr = AppHelper.readAssetAsString(context, file);
            absPlans = PlanInfo.parseList(jsonStr);
        }
        return absPlans;
    }

    public List<PlanInfo> getMorningPlans() {
        if (morningPlans == null || morningPlans.isEmpty()) {
            String file = "full_body/full_body_json/full_morning.json";
            String jsonStr = AppHelper.readAssetAsString(context, file);
            morningPlans = PlanInfo.parseList(jsonStr);
        }
        return morningPlans;
    }

    public List<PlanInfo> getEveningPlans() {
        if (eveningPlans == null || eveningPlans.isEmpty()) {
            String file = "full_body/full_body_json/full_evening.json";
            String jsonStr = AppHelper.readAssetAsString(context, file);
            eveningPlans = PlanInfo.parseList(jsonStr);
        }
        return eveningPlans;
    }

    public List<PlanInfo> getDailyFullPlans() {
        if (dailyFullPlans == null || dailyFullPlans.isEmpty()) {
            String file = "full_body/full_body_json/full_daily_full.json";
            String jsonStr = AppHelper.readAssetAsString(context, file);
            dailyFullPlans = PlanInfo.parseList(jsonStr);
        }
        return dailyFullPlans;
    }

    public List<PlanInfo> getDailyStrengthPlans() {
        if (dailyStrengthPlans == null || dailyStrengthPlans.isEmpty()) {
            String file = "full_body/full_body_json/full_daily_strength.json";
            String jsonStr = AppHelper.readAssetAsString(context, file);
            dailyStrengthPlans = PlanInfo.parseList(jsonStr);
        }
        return dailyStrengthPlans;
    }

    public List<PlanInfo> getDailyAbsPlans() {
        if (dailyAbsPlans == null || dailyAbsPlans.isEmpty()) {
            String file = "full_body/full_body_json/full_daily_abs.json";
            String jsonStr = AppHelper.readAssetAsString(context, file);
            dailyAbsPlans = PlanInfo.parseList(jsonStr);
        }
        return dailyAbsPlans;
    }

    /**
     * Parsed with parseUrlMap instead of parseList; an empty map triggers a reread just as the
     * lists do.
     */
    public Map<Integer, List<ProgressRecord>> getUrls() {
        if (urlMap == null || urlMap.isEmpty()) {
            String file = "full_body/full_body_json/full_url.json";
            String jsonStr = AppHelper.readAssetAsString(context, file);
            urlMap = PlanInfo.parseUrlMap(jsonStr);
        }
        return urlMap;
    }

    public Map<Integer, ActionInfo> getActions() {
        if (actionMap == null || actionMap.isEmpty()) {
            // The action file path comes from getActionFile rather than a literal, unlike the
            // other getters.
            String file = getActionFile();
            String jsonStr = AppHelper.readAssetAsString(context, file);
            actionMap = PlanInfo.parseActionMap(jsonStr);
        }
        return actionMap;
    }

}
