/*
 * Shows five challenge cards (morning, evening, beginner, intermediate, advanced), each with the
 * minutes and kcal of its first plan, and opens the prepare screen for the tapped card. initData
 * looks up the views and wires the clicks. initViews and every onVisible recompute the card
 * numbers through refreshProgress, which calls updateTimes for each card. onVisible also limits
 * how often a native ad is loaded, using lastAdTime, and reports the "Routine_tap" placement as
 * visible; onInvisible reports it hidden.
 */
package com.zalvirel.workout.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFActionPlayActivity;
import com.zalvirel.workout.act.LBFChallengePrepareActivity;
import com.zalvirel.workout.log.Logger;
import com.zalvirel.workout.manager.PlanRepository;
import com.zalvirel.workout.info.PlanInfo;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.analytics.Analytics;
import com.inner.adsdk.AdManager;
import com.inner.adsdk.AdRequest;
import com.inner.adsdk.listener.AdListener;
import com.zalvirel.workout.myBase.LazyFragment;

import java.util.List;

public class ChallengeFragment extends LazyFragment implements View.OnClickListener {

    private TextView morningMinText, eveningMinText, beginnerMinText, intermediateMinText, advancedMinText;
    private TextView morningKcalText, eveningKcalText, beginnerKcalText, intermediateKcalText, advancedKcalText;
    private ViewGroup nativeAdLayout;
    /**
     * Milliseconds of the last ad check; 0 means no check yet, which forces one on the next
     * onVisible.
     */
    private long lastAdTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_challenge_layout;
    }

    @Override
    public void initData() {
        findView(R.id.morning_view).setOnClickListener(this);
        findView(R.id.evening_view).setOnClickListener(this);
        // These lambdas and the `this` listeners above all end in onClick, so every card shares
        // one dispatch.
        findView(R.id.beginner_view).setOnClickListener(v -> onClick(v));
        findView(R.id.intermediate_view).setOnClickListener(v -> onClick(v));
        findView(R.id.advanced_view).setOnClickListener(v -> onClick(v));

        morningMinText = findView(R.id.morning_min);
        morningKcalText = findView(R.id.morning_kcal);

        eveningMinText = findView(R.id.evening_min);
        eveningKcalText = findView(R.id.evening_kcal);

        beginnerMinText = findView(R.id.beginner_min);
        beginnerKcalText = findView(R.id.beginner_kcal);

        intermediateMinText = findView(R.id.intermediate_min);
        intermediateKcalText = findView(R.id.intermediate_kcal);

        advancedMinText = findView(R.id.advanced_min);
        advancedKcalText = findView(R.id.advanced_kcal);

        // Container that the loadNativeAd listener fills once an ad has loaded.
        nativeAdLayout = findView(R.id.challenge_native_ad_layout);

    }

    @Override
    public void initViews() {
        super.initViews();
        refreshProgress();
        // Resetting to 0 makes the first onVisible after view setup check for an ad, whatever the
        // old timestamp was.
        lastAdTime = 0;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshProgress();

        // Reload the native ad at most every 15 minutes, and not for paying users.
        if (lastAdTime == 0 || (System.currentTimeMillis() - lastAdTime > 900000)) {
            // A missing preference reads as false, so the user counts as non-paying and the ad
            // loads.
            if (!AppHelper.getBooleanWithDefault(getContext(), "sp_pay_user", false)) {
                Logger.verbose("REMOVE", "isVip and remove ad " + AppHelper.getBoolean(getContext(), "sp_pay_user"));
                loadNativeAd();
            }
            // Stamped for paying users too, so the preference is read again only after the
            // interval has passed.
            lastAdTime = System.currentTimeMillis();
        }
        // Same placement key that loadNativeAd loads under.
        AdManager.get(getActivity()).notifyPlaceVisible("Routine_tap");
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        AdManager.get(getActivity()).notifyPlaceHidden("Routine_tap");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // One intent serves every branch. Each branch puts the same case number that
        // refreshProgress passes to updateTimes for that card, so the prepare screen opens the
        // plan whose totals the card shows.
        Intent intent = new Intent(getActivity(), LBFChallengePrepareActivity.class);
        if (viewId == R.id.morning_view) {
            Analytics.getInstance(getActivity()).logEvent("challenge_click", "morning");
            intent.putExtra("extra_exercise_case", 7);
        } else if (viewId == R.id.evening_view) {
            Analytics.getInstance(getActivity()).logEvent("challenge_click", "evening");
            intent.putExtra("extra_exercise_case", 8);
        } else if (viewId == R.id.beginner_view) {
            Analytics.getInstance(getActivity()).logEvent("challenge_click", "beginner");
            intent.putExtra("extra_exercise_case", 4);
        } else if (viewId == R.id.intermediate_view) {
            Analytics.getInstance(getActivity()).logEvent("challenge_click", "intermediate");
            intent.putExtra("extra_exercise_case", 5);
        } else if (viewId == R.id.advanced_view) {
            Analytics.getInstance(getActivity()).logEvent("challenge_click", "advanced");
            intent.putExtra("extra_exercise_case", 6);
        }
        startActivity(intent);
    }

    /**
     * Case numbers map 7 to morning, 8 to evening, 4 to full, 5 to strength and 6 to abs lists,
     * matching onClick.
     */
    public void refreshProgress() {
        updateTimes(7, morningMinText, morningKcalText);
        updateTimes(8, eveningMinText, eveningKcalText);
        updateTimes(4, beginnerMinText, beginnerKcalText);
        updateTimes(5, intermediateMinText, intermediateKcalText);
        updateTimes(6, advancedMinText, advancedKcalText);
    }

    /**
     * Shows the minutes and kcal of the first plan of the given exercise case.
     */
    private void updateTimes(int exerciseCase, TextView textView, TextView kcalText) {
        List<PlanInfo> dailyInfoList = null;
        if (exerciseCase == 7) {
            dailyInfoList = PlanRepository.getInstance(getActivity()).getMorningPlans();
        } else if (exerciseCase == 8) {
            dailyInfoList = PlanRepository.getInstance(getActivity()).getEveningPlans();
        } else if (exerciseCase == 4) {
            dailyInfoList = PlanRepository.getInstance(getActivity()).getDailyFullPlans();
        } else if (exerciseCase == 5) {
            dailyInfoList = PlanRepository.getInstance(getActivity()).getDailyStrengthPlans();
        } else if (exerciseCase == 6) {
            dailyInfoList = PlanRepository.getInstance(getActivity()).getDailyAbsPlans();
        }

        // A null list (from a case number not handled above) or an empty list leaves the card's
        // previous text in place.
        if (dailyInfoList != null && dailyInfoList.size() > 0) {
            PlanInfo planInfo = dailyInfoList.get(0);
            // Only the first plan of the list is measured; getTotalTime is treated as seconds.
            LBFActionPlayActivity.ExerciseState exerciseState = new LBFActionPlayActivity.ExerciseState(getActivity(), planInfo);
            int sec = exerciseState.getTotalTime();
            // Integer division and rounding up: 150 s gives 75 kcal and ceil(2.5) = 3 min. 0 s
            // gives 0 kcal, and min is raised to 1.
            int kcal = sec / 2;
            int min = (int) Math.ceil((sec * 1.0) / 60);
            min = min == 0 ? 1 : min;
            textView.setText(String.valueOf(min));
            kcalText.setText(String.valueOf(kcal));
        }

    }

    private void loadNativeAd() {
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
        // Registers one source for the "common" card layout. Each setter below names which view in
        // that layout receives the matching part of the ad.
        builder.addSource("admob", 1004);
        builder.setLayout("common", R.layout.ad_common_native_card_medium);
        builder.setTitleId("common", R.id.common_title);
        builder.setSubTitleId("common", R.id.common_sub_title);
        builder.setIconId("common", R.id.common_icon);
        builder.setActionId("common", R.id.common_action_btn);
        builder.setImageId("common", R.id.common_image_cover);
        builder.setAdChoicesId("common", R.id.common_ad_choices_container);
        builder.setMediaId("common", R.id.common_media_cover);
        AdRequest ar = builder.build();
        // Loading and showing are split. The listener shows the ad in nativeAdLayout only after it
        // has loaded, under the key it reports.
        AdManager.get(getActivity()).loadAd("Routine_tap", ar, new AdListener() {
            @Override
            public void onAdLoaded(String key, String adType, String adId) {
                AdManager.get(getActivity()).showAd(key, nativeAdLayout);
            }
        });
    }

}
