/*
 * Shows a preview card for one exercise program and starts its first plan. loadPlanFromIntent
 * reads the program number from "extra_exercise_case", and initData uses it to pick a plan list
 * from PlanRepository, a title and a background, then fills the minutes, kcal and step counts from
 * the first plan. The start button hands that first plan and the same program number to
 * LBFActionPlayActivity. Every back path, the toolbar, the stage back image and the system back
 * key, opens LBFHomeActivity and closes this screen.
 */
package com.zalvirel.workout.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.analytics.Analytics;
import com.zalvirel.workout.manager.PlanRepository;
import com.zalvirel.workout.info.PlanInfo;
import com.zalvirel.workout.myBase.MyBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for showing a preview of a challenge
 */

public class LBFChallengePrepareActivity extends MyBaseActivity implements View.OnClickListener {

    // 4 beginner, 5 intermediate, 6 advanced, 7 morning, 8 evening
    private int exerciseCase = 4;

    /**
     * Starts as an empty list rather than null, so an exerciseCase outside 4 to 8 leaves no plans
     * and both the stats and the start button do nothing.
     */
    private List<PlanInfo> plans = new ArrayList<>();

    private ImageView stageBack;
    private TextView stageMinutes, stageKcal, stageTimes, stageName;
    private RelativeLayout stageRoot;

    private View startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_challenge_prepare_layout;
    }

    @Override
    public void initViews() {
        super.initViews();

        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);

        stageBack = (ImageView) findViewById(R.id.stage_back);
        stageBack.setOnClickListener(this);

        stageMinutes = (TextView) findViewById(R.id.stage_min);
        stageKcal = (TextView) findViewById(R.id.stage_kcal);
        stageTimes = (TextView) findViewById(R.id.stage_times);
        stageName = (TextView) findViewById(R.id.stage_name);

        stageRoot = (RelativeLayout) findViewById(R.id.stage_root);
    }


    @Override
    protected boolean useActionBar() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        // Beginner title and the plain stage background are the defaults; only cases 7 and 8
        // replace the background, and an unmatched case keeps both.
        String titleName = getResources().getString(R.string.home_beginner_txt);
        stageRoot.setBackgroundResource(R.mipmap.bg_stage);

        if (exerciseCase == 4) {
            plans = PlanRepository.getInstance(this)
                                  .getDailyFullPlans();
            titleName = getResources().getString(R.string.home_beginner_txt);
        } else if (exerciseCase == 5) {
            plans = PlanRepository.getInstance(this)
                                  .getDailyStrengthPlans();
            titleName = getResources().getString(R.string.home_intermediate_txt);
        } else if (exerciseCase == 6) {
            plans = PlanRepository.getInstance(this)
                                  .getDailyAbsPlans();
            titleName = getResources().getString(R.string.home_advanced_txt);
        } else if (exerciseCase == 7) {
            plans = PlanRepository.getInstance(this)
                                  .getMorningPlans();
            titleName = getResources().getString(R.string.home_morning_txt);
            stageRoot.setBackgroundResource(R.mipmap.bg_stage_morning);
        } else if (exerciseCase == 8) {
            plans = PlanRepository.getInstance(this)
                                  .getEveningPlans();
            titleName = getResources().getString(R.string.home_evening_txt);
            stageRoot.setBackgroundResource(R.mipmap.bg_stage_evening);
        }

        stageName.setText(titleName);

        // Stats come only from the first plan; if the list is empty or its first entry is null,
        // the three stat texts keep their layout values.
        if (plans != null && plans.size() > 0 && plans.get(0) != null) {
            PlanInfo planInfo = plans.get(0);
            LBFActionPlayActivity.ExerciseState exerciseState = new LBFActionPlayActivity.ExerciseState(this, planInfo);
            int totalTime = exerciseState.getTotalTime();
            // Both figures come from getTotalTime: kcal is half of it by integer division and
            // minutes divides it by 60 rounding up, e.g. 125 gives 62 kcal and 3 minutes, while 0
            // gives 0 kcal and minutes raised to the floor of 1.
            int kCal = totalTime / 2;
            int min = (int) (Math.ceil(totalTime * 1.0 / 60));
            if (min == 0) {
                min = 1;
            }
            // Steps count each exercise once per round, e.g. 10 exercises over 3 rounds gives 30;
            // a null exercise list leaves 0.
            int totalSteps = 0;
            if (planInfo.getExerciseInfoList() != null) {
                int amount = planInfo.getExerciseInfoList()
                                     .size();
                totalSteps = amount * (planInfo.getRound());
            }
            stageMinutes.setText(String.valueOf(min));
            stageKcal.setText(String.valueOf(kCal));
            stageTimes.setText(String.valueOf(totalSteps));
        }
        onStageLoaded();
    }

    private void onStageLoaded() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void loadPlanFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 4 when the extra is absent, matching the field's initial value.
            exerciseCase = intent.getIntExtra("extra_exercise_case", 4);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // Nothing happens when there are no plans or the first is null; otherwise the play
                // screen gets the plan and the program number, and this activity is not finished,
                // so it stays underneath.
                if (plans != null && !plans.isEmpty()) {
                    PlanInfo planInfo = plans.get(0);
                    if (planInfo != null) {
                        Intent intent = new Intent(view.getContext(), LBFActionPlayActivity.class);
                        intent.putExtra("com.abs.workout.extra.PLANINFO", planInfo);
                        intent.putExtra("extra_exercise_case", exerciseCase);

                        //ANALYTICS
                        Analytics.getInstance(view.getContext())
                                 .logEvent("item_click", "Day " + planInfo.getName());

                        view.getContext()
                            .startActivity(intent);
                    }
                }
                break;
            case R.id.stage_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Replaces the default back handling, so leaving always goes through navigateHome rather than
     * simply closing this screen.
     */
    @Override
    public void onBackPressed() {
        navigateHome();
    }

    private void navigateHome() {
        // A new LBFHomeActivity is started without intent flags, and only then does this activity
        // finish.
        startActivity(new Intent(this, LBFHomeActivity.class));
        finish();
    }
}
