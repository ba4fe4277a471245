/*
 * Shows three 30-day courses, each with its days left and a progress bar, plus lifetime totals of
 * minutes, kcal and days. Tapping a course opens the course screen. ButterKnife injects the course
 * rows, texts and bars in onCreateView and releases them in onDestroyView; initData looks up the
 * header views by id. initViews and onVisible refresh course progress from CourseProgressStore and
 * totals from AppState's static counters. onVisible also limits native ad loads with lastAdTime
 * and reports the "Plan_tap" placement as visible.
 */
package com.zalvirel.workout.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFCourseActivity;
import com.zalvirel.workout.analytics.Analytics;
import com.zalvirel.workout.common.AppState;
import com.zalvirel.workout.log.Logger;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.util.CourseProgressStore;
import com.inner.adsdk.AdManager;
import com.inner.adsdk.AdRequest;
import com.inner.adsdk.listener.AdListener;
import com.zalvirel.workout.myBase.LazyFragment;

public class PlanFragment extends LazyFragment {

    /**
     * The bound fields are package-private because the binding class assigns them directly.
     */
    @BindView(R.id.plan_fragment_warmUp_reLayout)
    RelativeLayout warmUpReLayout;

    @BindView(R.id.plan_fragment_abs_reLayout)
    RelativeLayout absReLayout;

    @BindView(R.id.plan_fragment_butt_reLayout)
    RelativeLayout buttReLayout;

    @BindView(R.id.plan_fragment_warmUp_progress_textView)
    TextView warmUpProgressTextView;

    @BindView(R.id.plan_fragment_warmUp_progress_progressBar)
    ProgressBar warmUpProgressProgressBar;

    @BindView(R.id.plan_fragment_abs_progress_progressBar)
    ProgressBar absProgressProgressBar;

    @BindView(R.id.plan_fragment_abs_progress_textView)
    TextView absProgressTextView;

    @BindView(R.id.plan_fragment_butt_progress_textView)
    TextView buttProgressTextView;

    @BindView(R.id.plan_fragment_butt_progress_progressBar)
    ProgressBar buttProgressProgressBar;

    /**
     * Set in onCreateView once the base view exists, and released in onDestroyView().
     */
    Unbinder unbinder;
    private ImageView titleTipView;
    private RelativeLayout titleView;
    private TextView totalTimeText, totalDayText, totalKcalText;

    private ViewGroup nativeAdLayout;
    /**
     * 0 means no ad check yet, which forces one on the next onVisible.
     */
    private long lastAdTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plan_layout;
    }

    @Override
    public void initData() {
        titleTipView = findView(R.id.home_title_tip);
        titleView = findView(R.id.home_title_view);

        totalTimeText = findView(R.id.tv_total_time);
        totalDayText = findView(R.id.tv_total_day);
        totalKcalText = findView(R.id.tv_total_kcal);

        nativeAdLayout = findView(R.id.plan_native_ad_layout);

        // Precondition: ButterKnife.bind in onCreateView has already filled these three layouts.
        warmUpReLayout.setOnClickListener(v -> onPlanClick(v));
        absReLayout.setOnClickListener(v -> onPlanClick(v));
        buttReLayout.setOnClickListener(v -> onPlanClick(v));
    }

    private void onPlanClick(View v) {
        // Compares by view identity. Cases 1 to 3 are the same course ids that refreshProgress
        // passes to CourseProgressStore.
        if (v == warmUpReLayout) {
            Intent intent = new Intent(getActivity(), LBFCourseActivity.class);
            Analytics.getInstance(getActivity()).logEvent("plan_click", "beginner");
            intent.putExtra("extra_exercise_case", 1);
            startActivity(intent);
        } else if (v == absReLayout) {
            Analytics.getInstance(getActivity()).logEvent("plan_click", "intermediate");
            Intent intent = new Intent(getActivity(), LBFCourseActivity.class);
            intent.putExtra("extra_exercise_case", 2);
            startActivity(intent);
        } else if (v == buttReLayout) {
            Analytics.getInstance(getActivity()).logEvent("plan_click", "advanced");
            Intent intent = new Intent(getActivity(), LBFCourseActivity.class);
            intent.putExtra("extra_exercise_case", 3);
            startActivity(intent);
        }
    }

    @Override
    public void initViews() {
        refreshProgress();
        refreshTotals();
        // Resetting to 0 makes the first onVisible after view setup check for an ad.
        lastAdTime = 0;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshProgress();
        refreshTotals();

        // Reload the native ad at most every 15 minutes, and not for paying users.
        if (lastAdTime == 0 || (System.currentTimeMillis() - lastAdTime > 900000)) {
            // A missing preference reads as false, so the ad loads.
            if (!AppHelper.getBooleanWithDefault(getContext(), "sp_pay_user", false)) {
                Logger.verbose("REMOVE", "isVip and remove ad " + AppHelper.getBoolean(getContext(), "sp_pay_user"));
                loadNativeAd();
            }
            // Stamped for paying users too, so the check waits out the full interval.
            lastAdTime = System.currentTimeMillis();
        }
        // Same placement key that loadNativeAd loads under.
        AdManager.get(getActivity()).notifyPlaceVisible("Plan_tap");
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected fields. Calling unbind a second time on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds to the view created by the base class and keeps the Unbinder for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void refreshProgress() {
        updateProgress(1, warmUpProgressTextView, warmUpProgressProgressBar);
        updateProgress(2, absProgressTextView, absProgressProgressBar);
        updateProgress(3, buttProgressTextView, buttProgressProgressBar);
    }

    public void refreshTotals() {
        // With no recorded seconds, the tip replaces the totals header.
        if (AppState.totalSeconds == 0) {
            titleTipView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            titleTipView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            // Rounds up to whole minutes: 90 s gives ceil(1.5) = 2, and 30 s gives 1.
            int min = (int) Math.ceil((AppState.totalSeconds * 1.0) / 60);
            min = min == 0 ? 1 : min;
            totalTimeText.setText(String.valueOf(min));
            totalKcalText.setText(String.valueOf(AppState.totalKcal));
            totalDayText.setText(String.valueOf(AppState.totalDays));
        }
    }

    /**
     * Shows the days left and the percentage done of a 30-day course.
     */
    private void updateProgress(int courseId, TextView textView, ProgressBar progressBar) {
        // The last trained day minus one counts as days completed. For day 16, 15 days are done,
        // "15" days are left and the bar shows 50. For day 1, 30 are left and the bar shows 0.
        int progressDay = CourseProgressStore.getLastTrainDay(getActivity(), courseId) - 1;
        textView.setText(getResources().getString(R.string.daily_days_left, String.valueOf(30 - progressDay)));
        // Float division before the int cast truncates the percentage, so 10 days gives 33.
        progressBar.setProgress((int) (100f * progressDay / 30.0f));
    }

    private void loadNativeAd() {
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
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
        // Same placement key as notifyPlaceVisible in onVisible.
        AdManager.get(getActivity()).loadAd("Plan_tap", ar, new AdListener() {
            @Override
            public void onAdLoaded(String key, String adType, String adId) {
                AdManager.get(getActivity()).showAd(key, nativeAdLayout);
            }
        });
    }

}
