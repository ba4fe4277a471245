/*
 * Runs one workout session screen. Each exercise gets a 10-second preview countdown, then an image
 * slideshow that counts reps or seconds, then the shared ExerciseState advances; after the last
 * exercise the result screen opens. Control runs switchPhase → prepareRoundTimer and
 * startCountdown → countdown end → startActionTimer → onSlideEvent → scheduleFinish →
 * finishAction, which loops back to switchPhase or calls showResult. setPlayState must be called
 * before initViews, because initViews, the adapter and most update methods read that state. A
 * Timer thread counts elapsed seconds while the action slideshow plays; that count drives the
 * clock, the result screen and the record saved in onDestroy.
 */
package com.zalvirel.workout.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFActionPlayActivity;
import com.zalvirel.workout.act.LBFResultActivity;
import com.zalvirel.workout.analytics.Analytics;
import com.zalvirel.workout.common.AppState;
import com.zalvirel.workout.db.WorkoutDatabase;
import com.zalvirel.workout.info.ActionInfo;
import com.zalvirel.workout.info.ExerciseInfo;
import com.zalvirel.workout.info.PlanInfo;
import com.zalvirel.workout.info.ProgressRecord;
import com.zalvirel.workout.log.Logger;
import com.zalvirel.workout.manager.PlanRepository;
import com.zalvirel.workout.manager.VoiceGuide;
import com.zalvirel.workout.myBase.LazyFragment;
import com.zalvirel.workout.plugin.ImageSlideshow;
import com.zalvirel.workout.plugin.SnoozeDialog;
import com.zalvirel.workout.plugin.listener.AlarmDialogListener;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.util.CourseProgressStore;
import com.zalvirel.workout.util.ImageLoader;
import com.zalvirel.workout.util.SoundPlayer;
import com.zalvirel.workout.util.WorkoutStats;
import com.inner.adsdk.AdManager;
import com.inner.adsdk.AdRequest;
import com.inner.adsdk.listener.AdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class TrainFragment extends LazyFragment implements View.OnClickListener, ImageSlideshow.SlideListener {

    /**
     * Shared formatter for the elapsed clock. It is only used inside runnables posted to the
     * main-thread handler, so calls never overlap.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    /**
     * Session state held with the hosting activity. Its index, round number, round count and reps
     * drive the list, the progress bars and the finish logic.
     */
    private LBFActionPlayActivity.ExerciseState playState;

    /**
     * Both maps are keyed by action id and loaded in initViews; the adapter reads each action's
     * name, unit and first image from them.
     */
    private Map<Integer, ActionInfo> actionInfoMap = null;
    private Map<Integer, List<ProgressRecord>> actionImagesMap = null;

    /**
     * Incremented on the Timer thread and read on the main thread, for display, for the result
     * screen and for the saved record.
     */
    private int elapsedSeconds = 0;
    /**
     * Set by the user's pause button; while true, resumeTimers leaves the action slideshow paused.
     */
    private boolean paused = false;
    /**
     * Lets only the first layout pass of the list trigger the initial scroll.
     */
    private boolean layoutReady = false;
    /**
     * True from prepareRoundTimer until onPreviewEnd. It selects which slideshow resumeTimers
     * resumes and which drawable the row progress bar uses.
     */
    private boolean previewing = false;
    /**
     * True between onPause and onResume; a countdown that ends while this is set does not start
     * the action slideshow.
     */
    private boolean hidden = false;
    /**
     * ValueAnimator calls onAnimationEnd after a cancel as well, so this flag tells a natural end
     * apart from a cancel in pauseTimers or scheduleFinish.
     */
    private boolean animatorCancelled = false;

    /**
     * Countdown play time in milliseconds captured when pauseTimers cancels it, so resumeTimers
     * can continue from the same point rather than from 10 seconds.
     */
    private long pausedPlayTime = 0;
    /**
     * Last whole second announced by the countdown; -1 means none yet, so each of 3, 2, 1 and "go"
     * is spoken once.
     */
    private int lastCountdown = 0;

    private Handler handler;
    private ListView listView;
    /**
     * Plan exercises times plan repeat, for example 5 × 3 = 15; finishAction compares the round
     * number with it.
     */
    private int totalActions = 0;
    private TextView progressText;
    private TextView consumeTimeText;
    private Timer timer;
    private TextView roundText;
    private ProgressBar progressBar;
    /**
     * Row progress bar most recently driven for the current exercise; it is hidden when an
     * exercise finishes or its preview ends.
     */
    private ProgressBar activeProgressBar;
    private ImageView actionImageView;
    private View startLayout;
    private ImageView playButton;
    private View pauseView;
    private TextView exitText;
    private View previewLayout;
    private TextView countDownText;
    /**
     * Both slideshows draw into actionImageView: the preview one during the countdown, the action
     * one during the exercise.
     */
    private ImageSlideshow previewTimer;
    private ImageSlideshow actionTimer;
    /**
     * Set to null after a natural end, so resumeTimers only restarts a countdown that was
     * cancelled.
     */
    private ValueAnimator countDownAnimator;
    private ImageView soundUpView, soundBottomView;

    private TrainAdapter adapter;
    private FloatingActionButton finishButton;
    private TextView nextText;
    /**
     * List footer built in code; it hosts the bottom ad.
     */
    private RelativeLayout footerView;

    /**
     * Must be called before the views initialize, since initViews dereferences the state without a
     * null check.
     */
    public void setPlayState(LBFActionPlayActivity.ExerciseState playState) {
        this.playState = playState;
        playState.getTotalReps();
    }

    // Counts elapsed seconds only while the action slideshow is playing
    private TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            if (actionTimer == null || !actionTimer.isPlaying()) return;
            elapsedSeconds++;
            // The UI update is posted to the handler because this runs on the Timer's background
            // thread.
            updateElapsedTime();
        }
    };

    /**
     * A single instance, so scheduleFinish can remove a pending finish before posting again and
     * only one finish runs per exercise.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finishAction();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Voice output is prepared here so the announcements made from switchPhase in initViews
        // can speak.
        VoiceGuide.getInstance(getActivity()).init();

        timer = new Timer();
        // The first tick comes after 1000 ms, then one per 1000 ms for the fragment's life;
        // onDestroy cancels it.
        timer.schedule(tickTask, 1000, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            // A pending finish or speech callback would otherwise run on the detached fragment.
            handler.removeCallbacksAndMessages(null);
        }
        // A finish that ran after onPause may have started the countdown and a slideshow again.
        pauseTimers();

        // Runs on every destroy, so a session left part-way is recorded too, with the seconds
        // counted so far.
        saveProgress();
    }

    /**
     * Calories are half the elapsed seconds, truncated; for example 125 s gives 62 kcal. The
     * record is named "DAY " plus the title for case type 3, otherwise "STAGE". The running totals
     * in AppState are updated and then saved.
     */
    private void saveProgress() {
        long dateTime = System.currentTimeMillis();
        int kcal = (int) ((float) elapsedSeconds / 2);
        int duration = elapsedSeconds;
        String courseName = null;
        if (playState != null) {
            courseName = playState.getCurrentTitle();
            if (!TextUtils.isEmpty(courseName)) {
                courseName = "DAY " + courseName;
            }
        }
        // Any case type other than 3 overrides the day title.
        if (playState.getCaseType() != 3) {
            courseName = "STAGE";
        }
        WorkoutDatabase.getInstance(getActivity()).insertWorkout(dateTime, kcal, duration, courseName);

        AppState.totalKcal = AppState.totalKcal + kcal;
        AppState.totalSeconds = AppState.totalSeconds + duration;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        // The formatted date is parsed as an Integer, so AppState.dateFormat must give digits
        // only. A day is added to workoutDays, and counted in totalDays, only once however many
        // workouts it has.
        int dateKey = Integer
                .valueOf(AppState.dateFormat.format(calendar.getTime()));
        if (!AppState.workoutDays.contains(dateKey)) {
            AppState.workoutDays.add(dateKey);
            AppState.totalDays = AppState.totalDays + 1;
        }
        WorkoutStats.saveStats(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_trainaction_layout;
    }

    @Override
    public void initData() {
        // The handler binds to the looper of the thread running initData; speech, scrolling, the
        // clock and finish are all posted through it.
        handler = new Handler();

        consumeTimeText = findView(R.id.tv_consusme_time_view);
        progressText = findView(R.id.tv_train_progress);
        listView = findView(R.id.lv_train_list);
        progressBar = findView(R.id.pb_train_progress);
        actionImageView = findView(R.id.iv_action_view);

        startLayout = findView(R.id.rl_start_layout);
        playButton = findView(R.id.iv_play_view);
        pauseView = findView(R.id.iv_pause_view);
        exitText = findView(R.id.tv_exit_train);
        roundText = findView(R.id.tv_round);
        previewLayout = findView(R.id.rl_preview_layout);
        countDownText = findView(R.id.count_down_view);
        soundUpView = findView(R.id.iv_sound_view_up);
        soundBottomView = findView(R.id.iv_sound_view_bottom);
        finishButton = findView(R.id.fab_finish_button);
        nextText = findView(R.id.tv_next);

        // Not clickable or focusable, so the footer does not act as a list row; passing false to
        // addFooterView later also makes it unselectable.
        footerView = new RelativeLayout(getActivity());
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setClickable(false);
        footerView.setFocusable(false);
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // Both overlays stay hidden until pausePlayback or updatePreviewVisibility shows them.
        startLayout.setVisibility(View.GONE);
        previewLayout.setVisibility(View.GONE);

        playButton.setOnClickListener(this);
        pauseView.setOnClickListener(this);
        exitText.setOnClickListener(this);
        soundUpView.setOnClickListener(this);
        soundBottomView.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // The finish button appears only when AppHelper.isDebugBuild returns true; it finishes the
        // current exercise at once.
        finishButton.setVisibility(AppHelper.isDebugBuild() ? View.VISIBLE : View.GONE);

        // The listener fires on every layout; the flag limits it to one scroll once the list has
        // real sizes.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!layoutReady) {
                    layoutReady = true;
                    scrollToAction(-1);
                }
            }
        });
    }

    @Override
    public void initViews() {
        // The two sound icons show gray while VoiceGuide is muted.
        if (VoiceGuide.getInstance(getActivity()).isMuted()) {
            soundUpView.setImageResource(R.mipmap.ic_sound_gray);
            soundBottomView.setImageResource(R.mipmap.ic_sound_gray);
        } else {
            soundUpView.setImageResource(R.mipmap.ic_sound);
            soundBottomView.setImageResource(R.mipmap.ic_sound);
        }
        soundUpView.setVisibility(View.VISIBLE);

        actionInfoMap = PlanRepository.getInstance(getActivity()).getActions();
        actionImagesMap = PlanRepository.getInstance(getActivity()).getUrls();

        List<ExerciseInfo> exercises = null;
        PlanInfo planInfo = playState.getPlanInfo();
        int planRepeat = 0;
        if (planInfo != null) {
            exercises = planInfo.getExerciseInfoList();
            planRepeat = playState.getPlanRepeat();

            int currentCaseType = playState.getCaseType();
            // The stored index for this plan and case type is written into the state, so a course
            // continues from its saved position.
            int savedProgress = CourseProgressStore.getProgress(getActivity(), planInfo.getName(), currentCaseType);
            playState.setIndex(savedProgress);
        }

        updateRoundText();

        if (exercises != null) {
            // The list holds the plan's exercises repeated planRepeat times. For example, 5
            // exercises with repeat 3 give 15 rows and totalActions 15; a repeat of 0 gives an
            // empty list.
            List<ExerciseInfo> exerciseInfos = new ArrayList<>();
            fillActions(exerciseInfos, exercises, planRepeat);
            totalActions = exercises.size() * planRepeat;

            adapter = new TrainAdapter(getActivity(), exerciseInfos);

            // The footer is added before setAdapter, which ListView required on older platform
            // versions.
            listView.addFooterView(footerView, null, false);

            listView.setAdapter(adapter);
        }
        // Starts the first preview; true selects the delayed "ready" announcement.
        switchPhase(true);

        updateProgress();
        updateElapsedTime();

        // Ads are requested only when the stored "sp_pay_user" flag is false or absent.
        if (!AppHelper.getBooleanWithDefault(getContext(), "sp_pay_user", false)) {
            showAds();
        }
    }

    /**
     * Requests a banner for the list bottom from three sources and shows it in the footer when it
     * loads. It also preloads two full-screen placements, one of which the exit dialog shows.
     */
    private void showAds() {
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
        builder.addSource("fb", 1004);
        builder.addSource("adx", 1004);
        builder.addSource("admob", 1004);
        AdRequest request = builder.build();
        AdManager.get(getActivity()).loadAd("Items_list_bottom", request, new AdListener() {
            @Override
            public void onAdLoaded(String placement, String strategyId, String sdkAdPlatform) {
                // The load callback can arrive after the fragment detaches, so it shows nothing
                // then.
                if (getActivity() != null) {
                    AdManager.get(getActivity()).showAd(placement, footerView);
                }
            }
        });

        AdManager.get(getActivity()).loadAd("Exercise_finish");
        AdManager.get(getActivity()).loadAd("Exercise_back");
    }

    /**
     * Appends the same ExerciseInfo objects repeat times, so repeated rows share instances; null
     * lists leave the target unchanged.
     */
    private void fillActions(List<ExerciseInfo> exerciseInfos, List<ExerciseInfo> exercises, int repeat) {
        if (exercises == null || exerciseInfos == null) return;
        for (int i = 0; i < repeat; i++) {
            for (ExerciseInfo exercise : exercises) {
                exerciseInfos.add(exercise);
            }
        }
    }

    /**
     * Sets up the reusable action slideshow from the current exercise's images. A unit of "s"
     * selects timed mode and an alternating action selects halved mode. This fragment is the
     * listener, so its events count rounds.
     */
    private void startActionTimer() {
        if (actionTimer == null) {
            actionTimer = new ImageSlideshow(getActivity(), actionImageView);
        }
        List<ProgressRecord> recordList = null;
        boolean useTimer = false;
        boolean isHalved = false;
        if (playState != null) {
            recordList = playState.getCurrentSets();
            ActionInfo actionInfo = playState.getCurrentInfo();
            if (actionInfo != null) {
                useTimer = TextUtils.equals(actionInfo.getUnit(), "s");
                isHalved = actionInfo.isAlternation();
            }
        }
        actionTimer.setImages(recordList);
        actionTimer.setListener(this);
        actionTimer.restart();
        actionTimer.setUseTimer(useTimer);
        actionTimer.setHalved(isHalved);
        actionTimer.setPaused(false);
        // Resetting to 0 makes the first START or TIME event count as round 1.
        playState.setRoundCount(0);
    }

    /**
     * Counts rounds on START and TIME events and announces each START. Rounds before the last get
     * a tick sound on TIME events. Once the round count reaches the current reps, an END or TIME
     * event plays a whistle and schedules the finish.
     */
    @Override
    public void onSlideEvent(ImageSlideshow.SlideEvent event) {
        if (event == ImageSlideshow.SlideEvent.START || event == ImageSlideshow.SlideEvent.TIME) {
            if (playState != null) {
                int roundCount = playState.getRoundCount();
                // With 10 reps, a count of 10 still passes and becomes 11; only a count above 10
                // wraps back to 1.
                if (roundCount <= playState.getCurrentReps()) {
                    playState.setRoundCount(roundCount + 1);
                } else {
                    playState.setRoundCount(1);
                }

            }
            // In the action phase, updateActionProgress replaces the 0/0 passed here with round
            // count over reps.
            updateActionProgress(-1, null, 0, 0);
        }

        if (event == ImageSlideshow.SlideEvent.START && playState != null
                && playState.getRoundCount() > 0) {
            VoiceGuide.getInstance(getContext()).speakNumber(playState.getRoundCount());
        }

        if (event == ImageSlideshow.SlideEvent.TIME
                && playState.getRoundCount() > 0
                && playState.getRoundCount() < playState.getCurrentReps()
                && VoiceGuide.getInstance(getContext()).isVoiceGuideEnabled()) {
            SoundPlayer.getInstance(getActivity()).play(R.raw.ta, true, false, false);
        }

        // Nothing below runs until the target is reached; later events that pass call
        // scheduleFinish again, which replaces the pending finish.
        if (playState.getRoundCount() < playState.getCurrentReps()) return;

        boolean isFinal = (event == ImageSlideshow.SlideEvent.END || event == ImageSlideshow.SlideEvent.TIME);
        if (isFinal) {
            if (VoiceGuide.getInstance(getContext()).isVoiceGuideEnabled()) {
                SoundPlayer.getInstance(getActivity()).play(R.raw.whistle, true, false, false);
            }
            // The finish waits half the slideshow delay, at least 1000 ms. For example, a 3000 ms
            // delay gives 1500 ms, and 1200 ms gives 600, raised to 1000.
            long finishDelay = actionTimer.getDelay() / 2;
            if (finishDelay < 1000) {
                finishDelay = 1000;
            }
            scheduleFinish(finishDelay);
        }
    }

    /**
     * Pauses the action slideshow so no more rounds count, cancels a running countdown (its cancel
     * flag keeps it from starting an action), and replaces any pending finish. A delay of 0 still
     * posts, so the finish runs after the current callback returns.
     */
    private void scheduleFinish(long delayMillis) {
        if (actionTimer != null) {
            actionTimer.setPaused(true);
        }

        if (countDownAnimator != null && countDownAnimator.isRunning()) {
            countDownAnimator.cancel();
        }

        if (handler != null) {
            handler.removeCallbacks(finishRunnable);
            handler.postDelayed(finishRunnable, delayMillis);
        }
    }

    /**
     * Hides the current row bar, records course progress, advances the state, then opens the
     * result or the next preview. The list is then refreshed so the complete marks follow the new
     * round number.
     */
    private void finishAction() {
        if (playState == null) {
            return;
        }
        if (activeProgressBar != null) {
            activeProgressBar.setVisibility(View.GONE);
        }

        //update finish state
        int finishedDay = Integer.valueOf(playState.getCurrentTitle());
        if (reachedTarget(playState.getRoundNumber(), totalActions)) {
            finishedDay = finishedDay + 1;
        }
        int lastTrainDay = CourseProgressStore.getLastTrainDay(getActivity(), playState.getCaseType());
        if (finishedDay > lastTrainDay) {
            CourseProgressStore.saveLastTrainDay(getActivity(), finishedDay, playState.getCaseType());
        }
        if (!TextUtils.isEmpty(playState.getCurrentTitle()) && getActivity() != null) {
            // Saved before advance(), so the stored value is the round number of the exercise just
            // done.
            CourseProgressStore.saveProgress(getActivity(), playState.getCurrentTitle(), playState.getRoundNumber(), playState.getCaseType());
        }

        playState.advance();
        if (playState.isFinished()) {
            showResult();
        } else {
            switchPhase(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when roundNumber is at least totalSteps; a total of 0 makes it true for any round
     * number of 0 or more.
     */
    private boolean reachedTarget(int roundNumber, int totalSteps) {
        return roundNumber >= totalSteps;
    }

    /**
     * Scrolls the list to the top row, then leaves for the result screen.
     */
    private void showResult() {
        scrollToAction(0);
        launchResult();
    }

    /**
     * Sends the total reps, elapsed seconds, plan name and case type (4 when there is no state) to
     * the result screen, then finishes the host activity. Any exception from starting it or
     * finishing is caught and dropped.
     */
    private void launchResult() {
        int exerciseTime = elapsedSeconds;
        int exerciseCount = 0;
        String title = null;
        int type = 4;
        if (playState != null) {
            playState.getTotalTime();
            exerciseCount = playState.getTotalReps();
            PlanInfo plan = playState.getPlanInfo();
            if (plan != null) {
                title = plan.getName();
            }
            type = playState.getCaseType();
        }
        Intent intent = new Intent(getActivity(), LBFResultActivity.class);
        intent.putExtra("extra_exercises", exerciseCount);
        intent.putExtra("extra_exercise_time", exerciseTime);
        intent.putExtra("extra_exercise_name", title);
        intent.putExtra("extra_exercise_case", type);

        try {
            Analytics.getInstance(getActivity()).logEvent("exercise_finish_show");
            startActivity(intent);
            getActivity().finish();
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts the preview countdown for the next exercise.
     *
     * @param isFirstExercise true announces "ready" before the first exercise,
     *               false announces a rest before the next one
     */
    private void switchPhase(final boolean isFirstExercise) {
        // The preview slideshow and countdown start first, then the list scrolls to the current
        // exercise.
        prepareRoundTimer();
        startCountdown();
        scrollToAction(-1);
        if (!isFirstExercise) {
            if (getActivity() != null) {
                String restText = getResources().getString(R.string.take_a_rest);
                String nextUpper = getResources().getString(R.string.next_upper);
                // The rest phrase is spoken at once, and speakText adds the next action's name
                // 2000 ms later.
                VoiceGuide.getInstance(getActivity()).speak(restText);
                if (playState != null) {
                    speakText(playState.getCurrentActionName());
                }
                nextText.setText(nextUpper);
            }

        } else {
            // The "ready" phrase comes after 1000 ms, and speakText adds the action name 2000 ms
            // after that, about 3 s from the call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        String readyUpper = getResources().getString(R.string.ready_upper);
                        VoiceGuide.getInstance(getActivity()).speak(readyUpper);
                        if (playState != null) {
                            String title = playState.getCurrentActionName();
                            speakText(title);
                        }
                        nextText.setText(readyUpper);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Speaks text after 2000 ms so it follows the phase phrase; empty text or a detached fragment
     * skips it.
     */
    private void speakText(final String text) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !TextUtils.isEmpty(text)) {
                        VoiceGuide.getInstance(getActivity()).speak(text);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Shows the preview layout, refreshes overall progress and sets up the preview slideshow in
     * the same way as startActionTimer. No slide listener is set on it, so preview frames do not
     * count rounds.
     */
    private void prepareRoundTimer() {
        updatePreviewVisibility(true);
        updateProgress();
        if (previewTimer == null) {
            previewTimer = new ImageSlideshow(getActivity(), actionImageView);
        }
        List<ProgressRecord> recordList = null;
        boolean useTimer = false;
        boolean isHalved = false;
        if (playState != null) {
            recordList = playState.getCurrentSets();
            ActionInfo actionInfo = playState.getCurrentInfo();
            if (actionInfo != null) {
                useTimer = TextUtils.equals(actionInfo.getUnit(), "s");
                isHalved = actionInfo.isAlternation();
            }
        }
        previewTimer.setImages(recordList);
        previewTimer.restart();
        previewTimer.setUseTimer(useTimer);
        previewTimer.setHalved(isHalved);
        previewTimer.setPaused(false);
    }

    /**
     * Animates 0 to 10000 linearly over 10 s. Seconds left is (10000 − value) / 1000 in integer
     * division: value 6500 gives 3 and 9999 gives 0. Only values of 3 or less are announced, each
     * once.
     */
    private void startCountdown() {
        lastCountdown = -1;
        countDownAnimator = ValueAnimator.ofInt(0, 10000)
                .setDuration(10000);
        countDownAnimator.setInterpolator(new LinearInterpolator());
        countDownAnimator.setRepeatCount(0);
        countDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int total = 10000;
                // In the preview phase the row bar shows the animated value out of 10000.
                updateActionProgress(-1, null, value, total);

                int secondsLeft = (10000 - value) / 1000;
                countDownText.setVisibility(View.VISIBLE);
                countDownText.setText(String.valueOf(secondsLeft));

                if (secondsLeft > 3 || secondsLeft == lastCountdown) {
                    return;
                }
                lastCountdown = secondsLeft;
                if (getActivity() != null) {
                    if (lastCountdown == 3) {
                        VoiceGuide.getInstance(getActivity()).speakNumber(3);
                    } else if (lastCountdown == 2) {
                        VoiceGuide.getInstance(getActivity()).speakNumber(2);
                    } else if (lastCountdown == 1) {
                        VoiceGuide.getInstance(getActivity()).speakNumber(1);
                    } else if (lastCountdown == 0) {
                        VoiceGuide.getInstance(getActivity()).speak("go");
                    }
                }
            }
        });
        countDownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Cleared on each start, so a countdown restarted by resumeTimers can end
                // normally.
                animatorCancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a natural end moves on: the preview stops, the action starts, and the
                // animator is cleared so resumeTimers does not start it again.
                if (!animatorCancelled) {
                    onPreviewEnd();
                    onCountdownEnd();
                    countDownAnimator = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animatorCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        countDownAnimator.start();
    }

    /**
     * Starts the exercise only while the fragment is visible, then refreshes the progress text and
     * round label.
     */
    private void onCountdownEnd() {
        if (!hidden) {
            startActionTimer();
            updateProgress();
            updateRoundText();
        }
    }

    /**
     * A position of -1 means the current exercise, round number − 1, because round numbers start
     * at 1. The scroll is posted 200 ms later and animates over 200 ms to the row's top. Failures
     * are logged rather than thrown.
     */
    private void scrollToAction(final int position) {
        try {
            int computeResult = computeScrollOffset(position);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playState == null) return;
                    int planRepeat = playState.getPlanRepeat();
                    int lastIndex = playState.getRoundNumber() - 1;

                    int finalPosition = position >= 0 ? position : lastIndex;

                    listView.smoothScrollToPositionFromTop(finalPosition, 0, 200);
                }
            }, 200);

        } catch (Exception e) {
            Logger.debug("log", "error : " + e);
        }
    }

    /**
     * Space left below the rows from position to the end: available height minus row height times
     * remaining rows, floored at 0. For example, 1000 − (150 + 2) × (5 − 2) = 544. Any exception,
     * such as no child laid out yet, gives 0.
     */
    private int computeScrollOffset(int position) {
        int offset = 0;
        try {
            int availableHeight = listView.getHeight()
                    - listView.getPaddingTop() - listView.getPaddingBottom();
            int dividerHeight = listView.getDividerHeight();
            int listViewChildHeight = dividerHeight
                    + listView.getChildAt(0).getHeight();
            int currentCount = playState.getRoundNumber() - 1;
            if (playState.getPlanRepeat() > 1) {
            }
            int computeResult = availableHeight - listViewChildHeight
                    * (playState.getExerciseCount() - (position > -1 ? position
                    : currentCount));
            if (computeResult >= 0) {
                offset = computeResult;
            }
        } catch (Exception e) {
        }
        return offset;
    }

    /**
     * Shows round number over total steps, for example "3/15", and sets the bar to match; with no
     * state it shows "0/0".
     */
    private void updateProgress() {
        int totalCount = 0;
        int currentCount = 0;
        if (playState != null) {
            totalCount = playState.getTotalSteps();
            currentCount = playState.getRoundNumber();
        }
        progressText.setText(String.format(Locale.getDefault(), "%s/%s", currentCount, totalCount));
        progressBar.setMax(totalCount);
        progressBar.setProgress(currentCount);
    }

    /**
     * The zone is set to GMT so milliseconds format as a duration rather than a local clock time;
     * 83 s shows "01:23".
     */
    private void updateElapsedTime() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                String time = timeFormat.format(elapsedSeconds * 1000);
                consumeTimeText.setText(time);
            }
        });
    }

    /**
     * With a row position and bar (from the adapter), it updates that row; otherwise it finds the
     * on-screen row of the current exercise. The action phase shows round count over reps with the
     * action drawable; the preview phase keeps the value and total passed in, with the preview
     * drawable.
     */
    private void updateActionProgress(int position, ProgressBar bar, int value, int total) {
        if (getActivity() == null) return;
        int currentRound = 0;
        int currentRepeat = 0;
        int totalCount = 0;
        int roundNumber = 0;
        int repeat = 0;
        int drawableId;
        if (playState != null) {
            currentRound = playState.getRoundCount();
            currentRepeat = playState.getCurrentReps();
            roundNumber = playState.getRoundNumber() - 1;
            repeat = playState.getPlanRepeat();
            if (repeat > 1) {
            }
            totalCount = playState.getTotalSteps();
        }
        // It counts as the action phase when not previewing and the preview slideshow is absent or
        // stopped.
        boolean isAction = !previewing && (previewTimer == null || !previewTimer
                .isPlaying());
        if (isAction) {
            drawableId = R.drawable.play_progress_action_bg;
            value = currentRound;
            total = currentRepeat;
        } else {
            drawableId = R.drawable.preview_progress_action_bg;
        }

        if (position > -1 && bar != null) {
            bar.setProgressDrawable(getResources().getDrawable(drawableId));
            // Only the current exercise's row shows a bar; other rows are hidden and reset, so
            // recycled views carry no stale progress.
            if (position == roundNumber) {
                bar.setVisibility(View.VISIBLE);
                bar.setMax(total);
                bar.setProgress(value);
                activeProgressBar = bar;
            } else {
                bar.setVisibility(View.GONE);
                bar.setProgress(0);
            }

            if (playState.isFinished()) {
                bar.setVisibility(View.GONE);
            }
        } else {
            // The labeled block lets a row that is not on screen skip the update with a break.
            pb : {
                ProgressBar pb = findActionProgressBar(roundNumber, totalCount);
                if (pb == null) break pb;
                pb.setProgressDrawable(getResources().getDrawable(drawableId));
                pb.setVisibility(View.VISIBLE);
                pb.setMax(total);
                pb.setProgress(value);
                activeProgressBar = pb;

                if (playState.isFinished()) {
                    pb.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Converts a list index to a child index by subtracting the first visible position; for
     * example, first visible 3 and current 5 give child 2. Out-of-range indexes or rows scrolled
     * off screen return null.
     */
    private ProgressBar findActionProgressBar(int currentCount, int total) {
        ProgressBar progressBar = null;
        if (currentCount < 0 || currentCount >= total) return null;
        int firstPos = listView.getFirstVisiblePosition();
        int currentPos = currentCount - firstPos;
        if (currentPos >= 0) {
            View child = listView.getChildAt(currentPos);
            if (child != null) {
                progressBar = (ProgressBar) child.findViewById(R.id.pb_action_progress);
            }
        }
        return progressBar;
    }

    /**
     * User pause: stops the action slideshow and shows the start overlay with its play button. The
     * preview countdown is not touched here.
     */
    private void pausePlayback() {
        if (actionTimer != null) {
            actionTimer.setPaused(true);
        }
        startLayout.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.INVISIBLE);
        soundUpView.setVisibility(View.INVISIBLE);
    }

    /**
     * The action slideshow is resumed only while the session is unfinished.
     */
    private void resumePlayback() {
        if (actionTimer != null && playState != null && !playState.isFinished()) {
            actionTimer.setPaused(false);
        }
        startLayout.setVisibility(View.GONE);
        pauseView.setVisibility(View.VISIBLE);
        soundUpView.setVisibility(View.VISIBLE);
    }

    private void updateRoundText() {
        int planRepeat = 0;
        if (playState != null) {
            planRepeat = playState.getPlanRepeat();
        }
        // Shows the plan repeat with an "X" prefix, for example "X3".
        roundText.setText(String.format(Locale.getDefault(), "X%s", planRepeat));
    }

    /**
     * Binds one row per repeated exercise and reuses row views through a ViewHolder tag.
     */
    private class TrainAdapter extends ArrayAdapter<ExerciseInfo> {

        public TrainAdapter(Context context, List<ExerciseInfo> items) {
            // Resource 0 is passed because getView inflates its own row layout.
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String urlStr = null;
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_train_layout,
                        parent, false);

                holder.nameText = view.findViewById(R.id.tv_action_name);
                holder.countText = view.findViewById(R.id.tv_action_num);
                holder.imageView = view.findViewById(R.id.tv_action_image);
                holder.progressBar = view.findViewById(R.id.pb_action_progress);
                holder.completeView = view.findViewById(R.id.iv_complete);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            if (holder != null) {
                ExerciseInfo exerciseInfo = getItem(position);
                if (exerciseInfo != null) {
                    String name = null, unit = "";
                    if (actionInfoMap != null) {
                        ActionInfo actionInfo = actionInfoMap.get(exerciseInfo.getActionId());
                        if (actionInfo != null) {
                            name = actionInfo.getName();
                            // Timed actions get an "s" suffix and others an "x", so 30 shows "30s"
                            // and 12 shows "12x"; an unknown action id leaves the name null and no
                            // suffix.
                            unit = TextUtils.equals("s", actionInfo.getUnit()) ? "s" : "x";
                        }
                    }
                    String count = String.valueOf(exerciseInfo.getTime());
                    holder.nameText.setText(name);
                    holder.countText.setText(count + unit);
                    // Rows before the current exercise are marked complete; for example, round
                    // number 4 marks rows 0 to 2.
                    if (position < playState.getRoundNumber() - 1) {
                        holder.completeView.setVisibility(View.VISIBLE);
                    } else {
                        holder.completeView.setVisibility(View.INVISIBLE);
                    }

                    if (actionImagesMap != null) {
                        List<ProgressRecord> records = actionImagesMap.get(exerciseInfo.getActionId());
                        if (records != null && records.size() > 0) {
                            // The first image of the action is the thumbnail; with no images the
                            // url stays null.
                            ProgressRecord record = records.get(0);
                            if (exerciseInfo != null) {
                                urlStr = record.getName();
                            }
                        }
                    }
                    holder.imageView.setImageBitmap(ImageLoader.loadBitmap(getActivity(), urlStr));
                    // Each bind refreshes this row's bar through updateActionProgress.
                    updateActionProgress(position, holder.progressBar, 0, 0);
                }
            }
            return view;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            View completeView;
            TextView nameText;
            TextView countText;
            ImageView imageView;
            ProgressBar progressBar;

            ViewHolder() {
            }
        }
    }

    /**
     * Clears hidden before resuming, so a countdown ending afterwards can start the action.
     */
    @Override
    public void onResume() {
        super.onResume();
        hidden = false;
        resumeTimers();
        AdManager.get(getActivity()).notifyPlaceVisible("Items_list_bottom");
    }

    /**
     * Sets hidden and pauses everything, saving the countdown's play time.
     */
    @Override
    public void onPause() {
        super.onPause();
        hidden = true;
        pauseTimers();
        AdManager.get(getActivity()).notifyPlaceHidden("Items_list_bottom");
    }

    /**
     * In the action phase it resumes the action slideshow unless the user paused; in the preview
     * it resumes the preview slideshow. It then restarts a cancelled countdown and scrolls back to
     * the current row.
     */
    private void resumeTimers() {
        if (!previewing) {
            if (actionTimer != null && !paused) {
                actionTimer.setPaused(false);
            }
        } else {
            if (previewTimer != null) {
                previewTimer.setPaused(false);
            }
        }

        // A countdown cancelled by pauseTimers stays non-null and not running, so it is started
        // again here from the saved play time.
        if (countDownAnimator != null && !countDownAnimator.isRunning()) {
            if (pausedPlayTime > 0) {
                countDownAnimator.setCurrentPlayTime(pausedPlayTime);
            }
            countDownAnimator.start();
        }

        scrollToAction(-1);
    }

    /**
     * Also run before the exit dialog opens. The cancel sets the cancel flag, so the countdown's
     * end handler does not advance the exercise.
     */
    private void pauseTimers() {
        if (actionTimer != null) {
            actionTimer.setPaused(true);
        }

        if (previewTimer != null) {
            previewTimer.setPaused(true);
        }

        if (countDownAnimator != null && countDownAnimator.isRunning()) {
            pausedPlayTime = countDownAnimator.getCurrentPlayTime();
            countDownAnimator.cancel();
        }
    }

    /**
     * Stops the preview slideshow, switches to the action layout and hides the preview progress
     * bar.
     */
    private void onPreviewEnd() {
        if (previewTimer != null) {
            previewTimer.setPaused(true);
        }
        updatePreviewVisibility(false);
        if (activeProgressBar != null) {
            activeProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Records the phase and swaps the overlays; the round label stays hidden in both phases.
     */
    private void updatePreviewVisibility(boolean preview) {
        previewing = preview;
        if (previewing) {
            previewLayout.setVisibility(View.VISIBLE);
            consumeTimeText.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
            roundText.setVisibility(View.GONE);
            soundUpView.setVisibility(View.GONE);
            pauseView.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
        } else {
            previewLayout.setVisibility(View.GONE);
            consumeTimeText.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            roundText.setVisibility(View.GONE);
            soundUpView.setVisibility(View.VISIBLE);
            pauseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set when the user confirms leaving, so the dialog's dismiss listener does not resume the
     * timers.
     */
    private boolean exitPending = false;

    /**
     * Pause sets paused so lifecycle resumes keep the action stopped; play clears it. The exit
     * label only shows a toast with the elapsed seconds, and the finish button schedules an
     * immediate finish.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pause_view) {
            Analytics.getInstance(getActivity()).logEvent("pause_click");
            paused = true;
            pausePlayback();
        } else if (v.getId() == R.id.iv_play_view) {
            paused = false;
            resumePlayback();
        } else if (v.getId() == R.id.tv_exit_train) {
            Toast.makeText(getActivity(), "exit train : " + elapsedSeconds, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.iv_sound_view_up || v.getId() == R.id.iv_sound_view_bottom) {
            showSoundDialog();
        } else if (v.getId() == R.id.fab_finish_button) {
            scheduleFinish(0);
        }
    }

    /**
     * Pauses the timers and shows the exit dialog. Continue just dismisses it, and the dismiss
     * listener resumes the timers. Confirm stores the snooze start time, shows the preloaded back
     * ad if it is ready, and finishes the activity.
     */
    private void showExitDialog() {
        exitPending = false;
        SnoozeDialog dialog = new SnoozeDialog(getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!exitPending) {
                    resumeTimers();
                }
            }
        });
        dialog.setListener(new AlarmDialogListener() {

            @Override
            public void onCancel(android.support.v7.app.AlertDialog dialog) {
                Analytics.getInstance(getActivity()).logEvent("click_window_continue");
                exitPending = false;
                dialog.dismiss();
            }

            @Override
            public void onConfirm(android.support.v7.app.AlertDialog dialog) {
                Analytics.getInstance(getActivity()).logEvent("click_back_later");
                long saveTime = System.currentTimeMillis();
                AppHelper.putLong(getActivity(), "sp_notification_snooze_start_time", saveTime);
                // Set before dismiss(), so the dismiss listener sees it and skips resuming.
                exitPending = true;

                if (AdManager.get(getActivity()).isLoaded("Exercise_back")) {
                    AdManager.get(getActivity()).showAd("Exercise_back");
                }

                getActivity().finish();
                dialog.dismiss();
            }
        });
        pauseTimers();
        Analytics.getInstance(getActivity()).logEvent("exit_window_show");
        dialog.show();
    }

    /**
     * Opens the exit dialog instead of leaving at once.
     */
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Two switches for mute and voice guide that exclude each other: turning one on turns the
     * other off. On dismiss, the sound icons refresh from the mute state.
     */
    private void showSoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(android.R.string.ok, null);
        View soundView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sound_layout, null);

        final SwitchCompat soundSwitch = soundView.findViewById(R.id.switch_sound);
        final SwitchCompat voiceSwitch = soundView.findViewById(R.id.switch_voice);
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VoiceGuide.getInstance(getContext()).setMuted(isChecked);
                if (isChecked) {
                    voiceSwitch.setChecked(!isChecked);
                }
            }
        });
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VoiceGuide.getInstance(getContext()).setVoiceGuideEnabled(isChecked);
                if (isChecked) {
                    soundSwitch.setChecked(!isChecked);
                }
            }
        });
        // The listeners are attached before these calls, so restoring the stored values also runs
        // them and can change the other setting.
        soundSwitch.setChecked(VoiceGuide.getInstance(getContext()).isMuted());
        voiceSwitch.setChecked(VoiceGuide.getInstance(getContext()).isVoiceGuideEnabled());

        builder.setView(soundView);
        final AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (VoiceGuide.getInstance(getActivity()).isMuted()) {
                    soundUpView.setImageResource(R.mipmap.ic_sound_gray);
                    soundBottomView.setImageResource(R.mipmap.ic_sound_gray);
                } else {
                    soundUpView.setImageResource(R.mipmap.ic_sound);
                    soundBottomView.setImageResource(R.mipmap.ic_sound);
                }
            }
        });

        dialog.show();
    }
}
