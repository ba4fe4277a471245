/*
 * Runs a workout session screen. The plan and case type come from the launching intent, or a
 * random daily full plan is picked when it is launched as MAIN; an ExerciseState built over that
 * plan is handed to a TrainFragment that drives the session. A screen wake lock is held between
 * onResume and onPause, the voice guide is stopped on resume and shut down on pause, and a
 * receiver records an interruption when the home key is pressed while the screen is in front.
 * ExerciseState maps a running step index onto the plan's exercise list, repeated for the plan's
 * round count.
 */
package com.zalvirel.workout.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.log.Logger;
import com.zalvirel.workout.manager.PlanRepository;
import com.zalvirel.workout.manager.VoiceGuide;
import com.zalvirel.workout.fragment.TrainFragment;
import com.zalvirel.workout.info.ActionInfo;
import com.zalvirel.workout.info.ExerciseInfo;
import com.zalvirel.workout.info.PlanInfo;
import com.zalvirel.workout.info.ProgressRecord;
import com.zalvirel.workout.util.WorkoutStats;
import com.zalvirel.workout.myBase.LazyFragment;
import com.zalvirel.workout.myBase.MyBaseActivity;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class LBFActionPlayActivity extends MyBaseActivity {

    /**
     * Set in loadPlanFromIntent; it stays null when the intent carries no plan and no daily plan
     * replaces it.
     */
    private PlanInfo planInfo;
    private TrainFragment actionFragment;
    private ExerciseState exerciseState;
    /**
     * Overwritten in loadPlanFromIntent, which falls back to 4 when the extra is missing, so this
     * 0 only lasts until then.
     */
    private int exerciseCase = 0;
    private PowerManager.WakeLock wakeLock;
    /**
     * True from onPause until the next onResume; the receiver reads it so that only home presses
     * made in the foreground are counted.
     */
    private boolean paused = false;

    // Records the interruption when the user leaves with the home key
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKeyValue)) {
                    // Once onPause has set paused, a later home-key broadcast is ignored, so one
                    // departure is not recorded twice.
                    if (!paused) {
                        WorkoutStats.recordInterruption(LBFActionPlayActivity.this, exerciseState.getCurrentActionName());
                    }
                } else if (TextUtils.equals(reason, recentAppsValue)) {
                    
                }
            }
        }
    };

    @Override
    public void loadPlanFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            planInfo = (PlanInfo) intent.getSerializableExtra("com.abs.workout.extra.PLANINFO");
            exerciseCase = intent.getIntExtra("extra_exercise_case", 4);
            // A MAIN launch replaces the intent's plan with a random daily full plan; when that
            // list is null or empty the plan from the extra, possibly null, is kept.
            if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                List<PlanInfo> plans = PlanRepository.getInstance(this).getDailyFullPlans();
                if (plans != null && plans.size() > 0) {
                    // Seeding from the current time gives a different pick on each launch.
                    Random random = new Random(System.currentTimeMillis());
                    int idx = random.nextInt(plans.size());
                    planInfo = plans.get(idx);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Built before super.onCreate so it already exists when onResume acquires it;
        // ON_AFTER_RELEASE keeps the screen on a little longer after release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Exercise");

        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_action_layout;
    }

    @Override
    public void setupToolbar() {

    }

    @Override
    public void initViews() {
        // Reads planInfo, so loadPlanFromIntent must have run before initViews.
        exerciseState = new ExerciseState(this, planInfo);
        exerciseState.setCaseType(exerciseCase);

        actionFragment = new TrainFragment();
        actionFragment.setPlayState(exerciseState);
        showFragment(actionFragment, "train_action");
    }

    @Override
    public void initData() {
        setToolbarVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
        // Stopped on resume and shut down on pause, so any speech left from an earlier pass does
        // not play over the restored screen.
        VoiceGuide.getInstance(this).stop();

        if (wakeLock != null) {
            // Each acquire here is matched by the release in onPause, which keeps the
            // reference-counted lock balanced.
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
        VoiceGuide.getInstance(this).shutdown();

        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment decides what back does; super is never called, so the activity does not
        // finish on its own here.
        if (actionFragment != null) {
            actionFragment.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeDialogReceiver);
    }

    private void setToolbarVisibility(int visibility) {
        if (toolbar != null)
            toolbar.setVisibility(visibility);
    }

    @Override
    protected boolean useActionBar() {
        return false;
    }

    private void showFragment(LazyFragment fragment, String tag) {
        try {
            // Failures such as committing after the state was saved are only logged, and the
            // fragment is then not shown.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_action_fragment, fragment, tag).commit();
        } catch (Exception e) {
            Logger.error("log", "error : " + e);
        }
    }

    /**
     * Tracks the position in a session as one step index. With a plan round above 1 the index
     * wraps over the exercise list: 3 exercises and round 2 give 6 steps, and step 4 uses exercise
     * 4 % 3 = 1.
     */
    public static class ExerciseState {

        private PlanInfo planInfo;
        private int currentIndex = 0;
        private int caseType = 4;
        private int roundCount;
        /**
         * Both maps come from PlanRepository and are keyed by action id, the same id
         * getCurrentExerciseId returns.
         */
        private Map<Integer, List<ProgressRecord>> setsByExercise;
        private Map<Integer, ActionInfo> infoById;

        public ExerciseState(Context context, PlanInfo planInfo) {
            this.planInfo = planInfo;
            setsByExercise = PlanRepository.getInstance(context).getUrls();
            infoById = PlanRepository.getInstance(context).getActions();
        }

        public PlanInfo getPlanInfo() {
            return planInfo;
        }

        /**
         * Returns null when the lookup throws, and the map gives null when the action id has no
         * entry.
         */
        public List<ProgressRecord> getCurrentSets() {
            try {
                int exerciseId = getCurrentExerciseId();
                return setsByExercise.get(exerciseId);
            } catch (Exception e) {
                Logger.error("log", "error : " + e);
                return null;
            }
        }

        /**
         * Returns the current exercise's action name; null if the lookup fails.
         */
        public String getCurrentActionName() {
            try {
                int exerciseId = getCurrentExerciseId();
                ActionInfo actionInfo = infoById.get(exerciseId);
                return actionInfo.getName();
            } catch (Exception e) {
                Logger.error("log", "error : " + e);
                return null;
            }
        }

        /**
         * Null when planInfo is null, since the exception is swallowed.
         */
        public String getCurrentTitle() {
            try {
                return planInfo.getName();
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * No bound check; isFinished reports when the index has moved past the last step.
         */
        public void advance() {
            currentIndex++;
        }

        /**
         * An index at or past the step count resets to 0, so with 6 steps an index of 6 becomes 0.
         */
        public void setIndex(int index) {
            if (index >= getTotalSteps()) {
                index = 0;
            }
            currentIndex = index;
        }

        /**
         * This is the 1-based step position, not the plan's round: index 4 gives 5.
         */
        public int getRoundNumber() {
            return currentIndex + 1;
        }

        public boolean isFinished() {
            return currentIndex >= getTotalSteps();
        }

        /**
         * Without repeats the index is used as is, so an index past the list throws and yields -1,
         * as does a null plan.
         */
        public int getCurrentExerciseId() {
            try {
                int listIndex = currentIndex;
                if (getPlanRepeat() > 1) {
                    listIndex = currentIndex % planInfo.getExerciseInfoList().size();
                }
                return planInfo.getExerciseInfoList().get(listIndex).getActionId();
            } catch (Exception e) {
                Logger.error("log", "error : " + e);
            }
            return -1;
        }

        public ActionInfo getCurrentInfo() {
            try {
                int exerciseId = getCurrentExerciseId();
                return infoById.get(exerciseId);
            } catch (Exception e) {
                Logger.error("log", "error : " + e);
                return null;
            }
        }

        /**
         * Exercise count times rounds, rounds being at least 1: 5 exercises and round 3 give 15; a
         * null plan gives 0.
         */
        public int getTotalSteps() {
            try {
                int round = getPlanRepeat();
                int rounds = round > 0 ? round : 1;
                return planInfo.getExerciseInfoList().size() * rounds;
            } catch (Exception e) {
                Logger.error("log", "error : " + e);
                return 0;
            }
        }

        public int getExerciseCount() {
            try {
                return planInfo.getExerciseInfoList().size();
            } catch (Exception e) {
                Logger.error("log", "error : " + e);
            }
            return 0;
        }

        /**
         * Reads the time field of the exercise at the current step, wrapping like
         * getCurrentExerciseId; any failure yields 0.
         */
        public int getCurrentReps() {
            try {
                int listIndex = currentIndex;
                if (getPlanRepeat() > 1) {
                    int childSize = planInfo.getExerciseInfoList().size();
                    listIndex = currentIndex % childSize;
                }
                return planInfo.getExerciseInfoList().get(listIndex).getTime();
            } catch (Exception e) {

            }
            return 0;
        }

        /**
         * Sums the time of every step before the current one. With times [10, 20], round 2 and
         * index 3, getRoundNumber is 4, so steps 0 to 2 add 10 + 20 + 10 = 40.
         */
        public int getTotalReps() {
            int total = 0;
            List<ExerciseInfo> exerciseInfos = planInfo.getExerciseInfoList();
            int childSize = exerciseInfos.size();
            int realCount = childSize;
            if (getPlanRepeat() > 1) {
                realCount = getPlanRepeat() * childSize;
            }
            for (int i = 0; i < realCount; i++) {
                int dataItemIdx = i % childSize;
                if (i < getRoundNumber() - 1) {
                    total += exerciseInfos.get(dataItemIdx).getTime();
                } else {
                    break;
                }
            }
            return total;
        }

        /**
         * One pass over the whole list times the plan's round value as stored: 120 per pass with
         * round 3 gives 360.
         */
        public int getTotalTime() {
            int total = sumRemaining(0, 0);
            return total * planInfo.getRound();
        }

        // Sums the plan's exercises from startIdx on; counted exercises are weighted by their repetition duration
        private int sumRemaining(int done, int startIdx) {
            int currentTotal = 0;
            int followTime = 0;

            List<ExerciseInfo> exerciseInfos = planInfo.getExerciseInfoList();
            for (int i = startIdx; i < exerciseInfos.size(); i++) {
                ExerciseInfo item = exerciseInfos.get(i);
                ActionInfo actionInfo = infoById.get(item.getActionId());
                int reps = getRepDuration(item.getActionId());
                // Only the first counted exercise has done subtracted. A seconds unit with time 30
                // and done 10 gives 20; a counted unit with time 12, done 2 and a 4-second
                // repetition gives (12 - 2) * 4 = 40.
                if (i == startIdx) {
                    if (TextUtils.equals(actionInfo.getUnit(), "s")) {
                        currentTotal = item.getTime() - done;
                    } else {
                        currentTotal = (item.getTime() - done) * reps;
                    }
                } else {

                    if (TextUtils.equals(actionInfo.getUnit(), "s")) {
                        followTime += item.getTime();
                    } else {
                        followTime += item.getTime() * reps;
                    }
                }
            }

            return followTime + currentTotal;
        }

        /**
         * Held only for callers; nothing inside ExerciseState reads it.
         */
        public void setRoundCount(int roundCount) {
            this.roundCount = roundCount;
        }

        public int getRoundCount() {
            return roundCount;
        }

        /**
         * Twice the first record's time in whole seconds, using integer division: 1500 ms gives 1
         * * 2 = 2. With no records or a failing lookup it stays 4.
         */
        private int getRepDuration(int exerciseId) {
            int seconds = 4;

            try {
                List<ProgressRecord> records = setsByExercise.get(exerciseId);
                ProgressRecord record = records.get(0);
                seconds = (int) (record.getTime() / 1000L * 2L);
            } catch (Exception e) {
                
            }
            return seconds;
        }

        /**
         * Always at least 1; a null plan or a round of 0 or less yields 1, so the modulo wrap only
         * starts at 2.
         */
        public int getPlanRepeat() {
            try {
                int round = planInfo.getRound();
                return round > 0 ? round : 1;
            } catch (Exception e) {
            }
            return 1;
        }

        /**
         * Stores the case type taken from the intent, 4 by default; only callers read it.
         */
        public void setCaseType(int caseType) {
            this.caseType = caseType;
        }

        public int getCaseType() {
            return caseType;
        }
    }
}
