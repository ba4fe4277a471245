/*
 * Shows a workout course, counted over thirty days, as a snaking five-column grid with a header
 * card for the next day to train, and launches either an exercise session or a rest screen for a
 * chosen day. The course variant arrives as exerciseCase in loadPlanFromIntent and selects the
 * plan list, header image and title. Each onResume rereads the stored progress map and last
 * trained day in refreshProgress, which sets currentDay and redraws the header and grid. The
 * adapter reads dayList, progressMap and currentDay straight from the activity, so they are
 * updated before notifyDataSetChanged.
 */
package com.zalvirel.workout.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.analytics.Analytics;
import com.zalvirel.workout.manager.PlanRepository;
import com.zalvirel.workout.info.ExerciseInfo;
import com.zalvirel.workout.info.PlanInfo;
import com.zalvirel.workout.myBase.MyBaseActivity;
import com.zalvirel.workout.plugin.RoundProgressBar;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.util.CourseProgressStore;
import com.zalvirel.workout.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程表
 */
public class LBFCourseActivity extends MyBaseActivity {

    /**
     * Request code checked in onActivityResult; a result with this code only logs an analytics
     * event, and only when the notification listener is enabled.
     */
    private static final int REQ_CODE_NOTIFICATION_LISTENER = 10000;
    // R.string 锻炼项目名
    // 1:初级运动：热身运动
    // 2:中级运动：健腹运动
    // 3:高级运动：臀部运动
    private int exerciseCase = 1;
    /**
     * Plans for the selected course, one per day; loadPlanData replaces this list, and adapter
     * positions reach it only through toDisplayIndex.
     */
    private List<PlanInfo> dayList = new ArrayList<>();
    /**
     * Stored progress per plan name, reloaded in refreshProgress: a value divided by that day's
     * exercise count times rounds to get a percentage, or -1 when the day was passed as a rest
     * day.
     */
    private Map<String, Integer> progressMap;
    /**
     * Zero-based index of the day to train next; refreshProgress derives it from the stored last
     * train day, and the Go button, the grid highlighting and the 30-day counters all read it.
     */
    private int currentDay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores the current time under sp_open_app_time on each resume, before progress is
        // reloaded.
        AppHelper.putLong(this, "sp_open_app_time", System.currentTimeMillis());

        // Reloaded on every resume so that a day finished or rested in another screen shows up
        // when the user returns.
        refreshProgress();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_layout;
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }

    @Override
    public void loadPlanFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps course 1; any other number passes through and falls to the
            // default branches below.
            exerciseCase = intent.getIntExtra("extra_exercise_case", 1);
        }
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);

        // Delegates to onGoClicked so that the click uses whatever currentDay the latest
        // refreshProgress set.
        mGoBtn.setOnClickListener(view -> onGoClicked());
    }

    private void onGoClicked() {
        if (dayList == null) {
            return;
        }
        // currentDay is the zero-based next day, so a stored last train day of 3 starts
        // dayList.get(2).
        PlanInfo info = dayList.get(currentDay);
        if (info == null) {
            return;
        }
        startDay(info);
    }

    @Override
    public void initData() {
        // Plans are loaded before the adapter is created because getItemCount reads
        // dayList.size().
        loadPlanData();

        updateHeaderImage();

        setupRecyclerView();

        setupExtras();
    }

    private void updateHeaderImage() {
        // Course 1 gets the beginner image, 2 the intermediate one, and every other value the
        // advance one.
        int resId = exerciseCase == 1
                ? R.mipmap.bg_beginner_plan
                : exerciseCase == 2
                ? R.mipmap.bg_intermediate_plan
                : R.mipmap.bg_advance_plan;

        mCourseImage.setImageDrawable(ContextCompat.getDrawable(this, resId));
    }

    @Override
    public void setupToolbar() {
        String title;
        // Values outside 1 to 3 fall back to the warm-up title, as loadPlanData falls back to the
        // course 1 plans.
        switch (exerciseCase) {
            case 1:
                title = getResources().getString(R.string.course_warm_up_txt);
                break;
            case 2:
                title = getResources().getString(R.string.course_abs_txt);
                break;
            case 3:
                title = getResources().getString(R.string.course_butt_txt);
                break;
            default:
                title = getResources().getString(R.string.course_warm_up_txt);
        }
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The toolbar's back arrow goes through onBackPressed, so it also returns to the home
            // screen.
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void setupExtras() {
    }

    private CourseAdapter courseAdapter;

    private void setupRecyclerView() {
        // Five columns; toDisplayIndex depends on this width when it reverses every second row.
        mRecycleView.setLayoutManager(new GridLayoutManager(this, 5));
        // The grid does not take part in nested scrolling, so its scrolling is left to its parent.
        mRecycleView.setNestedScrollingEnabled(false);
        mRecycleView.setFocusableInTouchMode(false);
        mRecycleView.requestFocus();
        courseAdapter = new CourseAdapter();
        mRecycleView.setAdapter(courseAdapter);
    }

    private void loadPlanData() {
        // Course 2 loads getStrengthPlans and course 3 getAbsPlans; any other value uses the
        // course 1 plans.
        if (exerciseCase == 1) {
            dayList = PlanRepository.getInstance(this).getPlans();
        } else if (exerciseCase == 2) {
            dayList = PlanRepository.getInstance(this).getStrengthPlans();
        } else if (exerciseCase == 3) {
            dayList = PlanRepository.getInstance(this).getAbsPlans();
        } else {
            dayList = PlanRepository.getInstance(this).getPlans();
        }
    }

    private void refreshProgress() {
        progressMap = CourseProgressStore.getProgressMap(this, exerciseCase);

        // The stored day is one-based: a stored 3 gives currentDay 2, and a stored value of 0 or
        // less is clamped to index 0.
        int day = CourseProgressStore.getLastTrainDay(this, exerciseCase) - 1;
        if (day < 0) {
            day = 0;
        }
        currentDay = day;

        // Once the index passes the last plan, the task card is swapped for the completion panel;
        // when no plans were loaded, both branches are skipped.
        if (dayList != null && day >= dayList.size()) {
            mCourseTaskView.setVisibility(View.GONE);
            mCourseCompleteView.setVisibility(View.VISIBLE);
        } else if (dayList != null && day < dayList.size()) {
            mCourseTaskView.setVisibility(View.VISIBLE);
            mCourseCompleteView.setVisibility(View.GONE);
            PlanInfo info = dayList.get(day);
            List<ExerciseInfo> list = info.getExerciseInfoList();
            // The ring shows this day's share of work: with 6 exercises, 2 rounds and a stored 9,
            // total is 12 and the ring reads 75.
            int netProgress = calcProgressPercent(list != null ? list.size() * info.getRound() : 0, info.getName());
            mCourseRoundProgress.setProgress(netProgress);
            // The text shows the one-based day, so index 2 reads as day 3.
            mCourseTaskDay.setText(getResources().getString(R.string.course_pass, String.valueOf(day + 1)));
        }

        // The adapter is null before setupRecyclerView has run; otherwise the grid is redrawn with
        // the new map and currentDay.
        if (courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
        updateProgressText();
    }

    private void updateProgressText() {
        // Fixed 30-day scale: currentDay 6 gives 24 days left and 20%, while currentDay 7 gives
        // 700 / 30 = 23.3, truncated to 23%.
        mCourseLeftDays.setText(getResources().getString(R.string.daily_days_left, String.valueOf(30 - currentDay)));
        int percent = (int) (currentDay * 100f / 30);
        mCourseProgressText.setText(percent + "%");
        mCourseProgress.setProgress(percent);
    }

    /**
     * -1 is the rest marker that startDay writes; an empty name, an empty map, a missing entry or
     * any other value counts as not skipped.
     */
    private boolean isDaySkipped(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (progressMap == null || progressMap.isEmpty()) {
            return false;
        }
        Integer progress = progressMap.get(name);
        return progress != null && progress == -1;
    }

    /**
     * Percentage of a day's steps done: the stored progress over the total, times 100, truncated
     * by the int cast. With a total of 0 or less, as on a rest day, the stored value is returned
     * unchanged, so a -1 rest marker comes back as -1. No name, no map or no entry gives 0.
     */
    private int calcProgressPercent(int total, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        if (progressMap == null || progressMap.isEmpty()) {
            return 0;
        }
        Integer progress = progressMap.get(name);
        int ret;
        if (progress == null) {
            ret = 0;
        } else {
            if (total <= 0) {
                ret = progress;
            } else {
                // Float division keeps fractions: progress 5 of total 8 gives 62.5, which the cast
                // turns into 62.
                ret = (int) (progress / (float) total * 100f);
            }
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == REQ_CODE_NOTIFICATION_LISTENER) {
            if (AppHelper.isNotificationListenerEnabled(this)) {
                Analytics.getInstance(this).logEvent("notification_listener_opened");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the home activity is started and this one finished, so
        // leaving the course lands on the home screen.
        goHome();
    }

    private void goHome() {
        startActivity(new Intent(this, LBFHomeActivity.class));
        finish();
    }

    private void startDay(PlanInfo info) {
        // A plan without an exercise list is a rest day: it is marked -1 at once, and the rest
        // screen opens instead of a session.
        if (info.getExerciseInfoList() == null) {
            CourseProgressStore.saveProgress(LBFCourseActivity.this, info.getName(), -1, exerciseCase);
            // Plan names must parse as integers, or Integer.valueOf throws NumberFormatException;
            // a name of "4" stores 5 as the last train day.
            int day = Integer.valueOf(info.getName()) + 1;
            // The stored day only moves forward, so resting on an earlier day never rewinds
            // progress.
            if (day > CourseProgressStore.getLastTrainDay(LBFCourseActivity.this, exerciseCase)) {
                CourseProgressStore.saveLastTrainDay(LBFCourseActivity.this, day, exerciseCase);
            }

            startActivity(new Intent(this, LBFRestActivity.class));
        } else {
            Intent intent = new Intent(this, LBFActionPlayActivity.class);
            intent.putExtra("extra_exercise_case", exerciseCase);
            // putExtra has no overload for plain objects, so passing the whole PlanInfo requires
            // it to be Serializable or Parcelable.
            intent.putExtra("com.abs.workout.extra.PLANINFO", info);
            Analytics.getInstance(this).logEvent("item_click", "Day " + info.getName());
            startActivity(intent);
        }
    }

    /**
     * Grid adapter over the activity's dayList; it shares progressMap and currentDay with the
     * activity and handles every cell's click itself.
     */
    public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> implements View.OnClickListener {

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_layout, parent, false);
            CourseViewHolder holder = new CourseViewHolder(view);
            // One listener serves all cells; onClick finds the day from the tag that
            // onBindViewHolder sets.
            holder.rootView.setOnClickListener(this);
            return holder;

        }

        @Override
        public void onBindViewHolder(CourseViewHolder holder, int position) {
            // Positions are checked against dayList before toDisplayIndex remaps them.
            if (dayList == null || position < 0 || position >= dayList.size()) {
                return;
            }

            // Position 15, the first cell of its row, maps to index 19 and so shows Day 20.
            int index = toDisplayIndex(position);

            // Visibility, icon, line colours and corners are reset on every bind so a recycled
            // holder does not keep another cell's connectors or marks.
            setLineVisibility(holder, index);
            holder.completeImageView.setImageResource(R.mipmap.ic_cource_normal);
            holder.leftView.setBackgroundColor(ContextCompat.getColor(LBFCourseActivity.this, R.color.course_item_line));
            holder.rightView.setBackgroundColor(ContextCompat.getColor(LBFCourseActivity.this, R.color.course_item_line));
            holder.leftTopImageView.setImageResource(R.mipmap.ic_course_corner);
            holder.leftBottomImageView.setImageResource(R.mipmap.ic_course_corner);
            holder.rightTopImageView.setImageResource(R.mipmap.ic_course_corner);
            holder.rightBottomImageView.setImageResource(R.mipmap.ic_course_corner);

            holder.dayTextView.setText("Day " + (index + 1));
            // The remap stays inside the same block of ten, so for a 30-plan list the index is
            // still in range.
            PlanInfo planInfo = dayList.get(index);
            // A null plan keeps the reset connectors, icon and day label set above.
            if (planInfo == null) {
                return;
            }

            // Rest days get the rest icon; otherwise progress between 1 and 99 shows the
            // in-progress icon, 100 or more the complete icon, and 0 keeps the normal icon.
            if (isDaySkipped(planInfo.getName())) {
                holder.completeImageView.setImageResource(R.mipmap.ic_rest);
            } else {
                List<ExerciseInfo> list = planInfo.getExerciseInfoList();
                int total = list != null ? list.size() * planInfo.getRound() : 0;
                int progress = calcProgressPercent(total, planInfo.getName());
                if (progress > 0 && progress < 100) {
                    holder.completeImageView.setImageResource(R.mipmap.ic_cource_doing);
                } else if (progress >= 100) {
                    holder.completeImageView.setImageResource(R.mipmap.ic_cource_complete);
                }
            }

            // Past days and the current day override the icon chosen above; on the current day,
            // the go icon replaces any progress icon.
            if (index < currentDay) {
                markPassedDay(holder, index);
            }

            if (currentDay == index) {
                markCurrentDay(holder, index);
            }
            holder.rootView.setTag(planInfo);
        }

        /**
         * Lights the connector that leads into the current day from the previous one. In rows
         * where index % 10 is below 5, days run left to right, so the previous day lies to the
         * left; in reversed rows it lies to the right. For example, index 12 lights the left line
         * and index 7 the right line.
         */
        private void markCurrentDay(CourseViewHolder holder, int index) {
            holder.completeImageView.setImageResource(R.mipmap.ic_item_go);
            if ((index % 10) < 5) {
                // 标记左侧连线
                if (holder.leftView.getVisibility() == View.VISIBLE) {
                    holder.leftView.setBackgroundColor(ContextCompat.getColor(LBFCourseActivity.this, R.color.course_item_line_light));
                }
            } else {
                // 标记右侧连线
                if (holder.rightView.getVisibility() == View.VISIBLE) {
                    holder.rightView.setBackgroundColor(ContextCompat.getColor(LBFCourseActivity.this, R.color.course_item_line_light));
                }
            }
            // Indices 5, 15 and 25 start a reversed row below the right end of the row above, and
            // 10 and 20 start a forward row below the left end, so their top corner is the
            // incoming link.
            if (index == 5 || index == 15 || index == 25) {
                // 标记右侧 "_"
                if (holder.rightTopImageView.getVisibility() == View.VISIBLE) {
                    holder.rightTopImageView.setImageResource(R.mipmap.ic_right_top_red);
                }
            } else if (index == 10 || index == 20) {
                // 标记左侧 "|"
                if (holder.leftTopImageView.getVisibility() == View.VISIBLE) {
                    holder.leftTopImageView.setImageResource(R.mipmap.ic_left_top_red);
                }
            }
        }

        /**
         * A finished day lights every connector that setLineVisibility left visible, so the path
         * up to the current day is drawn in the light colour; hidden pieces are left untouched.
         */
        private void markPassedDay(CourseViewHolder holder, int index) {
            if (holder.leftView.getVisibility() == View.VISIBLE) {
                holder.leftView.setBackgroundColor(ContextCompat.getColor(LBFCourseActivity.this, R.color.course_item_line_light));
            }
            if (holder.rightView.getVisibility() == View.VISIBLE) {
                holder.rightView.setBackgroundColor(ContextCompat.getColor(LBFCourseActivity.this, R.color.course_item_line_light));
            }
            if (holder.leftBottomImageView.getVisibility() == View.VISIBLE) {
                holder.leftBottomImageView.setImageResource(R.mipmap.ic_left_bottom_red);
            }
            if (holder.leftTopImageView.getVisibility() == View.VISIBLE) {
                holder.leftTopImageView.setImageResource(R.mipmap.ic_left_top_red);
            }
            if (holder.rightBottomImageView.getVisibility() == View.VISIBLE) {
                holder.rightBottomImageView.setImageResource(R.mipmap.ic_right_bottom_red);
            }
            if (holder.rightTopImageView.getVisibility() == View.VISIBLE) {
                holder.rightTopImageView.setImageResource(R.mipmap.ic_right_top_red);
            }

            // For a 30-plan list this is index 29, which gets the cup icon once passed.
            if (index == getItemCount() - 1) {
                holder.completeImageView.setImageResource(R.mipmap.ic_cource_cup);
            }
        }

        /**
         * Picks which connectors a cell shows along the snake path, with days laid out in rows of
         * 0–4, 9–5, 10–14, 19–15, 20–24 and 29–25. Indices 0 and 29 link only to the right; 4, 14
         * and 24 end a forward row and turn down at the right-bottom corner; 5, 15 and 25 come in
         * from above at the right-top; 9 and 19 turn down on the left; 10 and 20 come in at the
         * left-top. All other days link on both sides.
         */
        private void setLineVisibility(CourseViewHolder holder, int index) {
            if (index == 0 || index == 29) {
                holder.leftView.setVisibility(View.INVISIBLE);
                holder.rightView.setVisibility(View.VISIBLE);
                holder.leftBottomImageView.setVisibility(View.INVISIBLE);
                holder.leftTopImageView.setVisibility(View.INVISIBLE);
                holder.rightBottomImageView.setVisibility(View.INVISIBLE);
                holder.rightTopImageView.setVisibility(View.INVISIBLE);
            } else if (index == 4 || index == 14 || index == 24) {
                holder.leftView.setVisibility(View.VISIBLE);
                holder.rightView.setVisibility(View.INVISIBLE);
                holder.leftBottomImageView.setVisibility(View.INVISIBLE);
                holder.leftTopImageView.setVisibility(View.INVISIBLE);
                holder.rightBottomImageView.setVisibility(View.VISIBLE);
                holder.rightTopImageView.setVisibility(View.INVISIBLE);
            } else if (index == 9 || index == 19 || index == 29) {
                holder.leftView.setVisibility(View.INVISIBLE);
                holder.rightView.setVisibility(View.VISIBLE);
                holder.leftBottomImageView.setVisibility(View.VISIBLE);
                holder.leftTopImageView.setVisibility(View.INVISIBLE);
                holder.rightBottomImageView.setVisibility(View.INVISIBLE);
                holder.rightTopImageView.setVisibility(View.INVISIBLE);
            } else if (index == 5 || index == 15 || index == 25) {
                holder.leftView.setVisibility(View.VISIBLE);
                holder.rightView.setVisibility(View.INVISIBLE);
                holder.leftBottomImageView.setVisibility(View.INVISIBLE);
                holder.leftTopImageView.setVisibility(View.INVISIBLE);
                holder.rightBottomImageView.setVisibility(View.INVISIBLE);
                holder.rightTopImageView.setVisibility(View.VISIBLE);
            } else if (index == 10 || index == 20) {
                holder.leftView.setVisibility(View.INVISIBLE);
                holder.rightView.setVisibility(View.VISIBLE);
                holder.leftBottomImageView.setVisibility(View.INVISIBLE);
                holder.leftTopImageView.setVisibility(View.VISIBLE);
                holder.rightBottomImageView.setVisibility(View.INVISIBLE);
                holder.rightTopImageView.setVisibility(View.INVISIBLE);
            } else {
                holder.leftView.setVisibility(View.VISIBLE);
                holder.rightView.setVisibility(View.VISIBLE);
                holder.leftBottomImageView.setVisibility(View.INVISIBLE);
                holder.leftTopImageView.setVisibility(View.INVISIBLE);
                holder.rightBottomImageView.setVisibility(View.INVISIBLE);
                holder.rightTopImageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // dayList is read without a null check, so loadPlanData must have set a list before
            // the grid is attached.
            return dayList.size();
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.root_view) {

                Object tag = view.getTag();
                PlanInfo info = tag instanceof PlanInfo ? (PlanInfo) tag : null;
                if (info != null) {
                    // Days more than one ahead of currentDay are refused with a toast: with
                    // currentDay 2, a name of "4" gives 3 > 2 and is refused, while "3" opens.
                    if ((Integer.valueOf(info.getName()) - 1) > currentDay) {
                        ToastUtil.show(view.getContext(), R.string.toast_item_invalid);
                    } else {
                        startDay(info);
                    }
                }
            }
        }

        // Maps a grid position to a day index so that every second row of five runs right to left
        public int toDisplayIndex(int position) {
            // Position 15 has seg 1 and remainder 5, giving 10 + 5 + 4 = 19. Remainders 5 to 9 map
            // to 9, 8, 7, 6 and 5; remainder 7 is its own mirror, and remainders 0 to 4 are
            // unchanged.
            int seg = position / 10;
            int remainder = position % 10;
            int ret = position;
            if (remainder == 5) {
                ret = seg * 10 + remainder + 4;
            } else if (remainder == 6) {
                ret = seg * 10 + remainder + 2;
            } else if (remainder == 8) {
                ret = seg * 10 + remainder - 2;
            } else if (remainder == 9) {
                ret = seg * 10 + remainder - 4;
            }
            return ret;
        }

        /**
         * Holds the cell views for one day, filled by ButterKnife.bind in the constructor;
         * rootView carries the click and the PlanInfo tag.
         */
        class CourseViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.root_view)
            RelativeLayout rootView;
            @BindView(R.id.course_activity_left_top_imageView)
            ImageView leftTopImageView;
            @BindView(R.id.course_activity_left_bottom_imageView)
            ImageView leftBottomImageView;
            @BindView(R.id.course_activity_left_view)
            View leftView;
            @BindView(R.id.course_activity_complete_imageView)
            ImageView completeImageView;
            @BindView(R.id.course_activity_right_view)
            View rightView;
            @BindView(R.id.course_activity_right_top_imageView)
            ImageView rightTopImageView;
            @BindView(R.id.course_activity_right_bottom_imageView)
            ImageView rightBottomImageView;
            @BindView(R.id.course_activity_day_TextView)
            TextView dayTextView;

            public CourseViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * These are bound by ButterKnife.bind(this) in initViews and are null until then, so
     * refreshProgress and updateHeaderImage depend on initViews having run.
     */
    @BindView(R.id.course_list_recycleView)
    RecyclerView mRecycleView;
    @BindView(R.id.course_left_days)
    TextView mCourseLeftDays;
    @BindView(R.id.tv_course_progress)
    TextView mCourseProgressText;
    @BindView(R.id.course_progress)
    ProgressBar mCourseProgress;
    @BindView(R.id.course_image)
    ImageView mCourseImage;
    @BindView(R.id.course_activity_progress_bar)
    RoundProgressBar mCourseRoundProgress;
    @BindView(R.id.course_activity_task_day_TextView)
    TextView mCourseTaskDay;
    @BindView(R.id.course_activity_go_imageview)
    ImageView mGoBtn;
    @BindView(R.id.course_activity_task_view)
    RelativeLayout mCourseTaskView;
    @BindView(R.id.course_activity_complete_view)
    RelativeLayout mCourseCompleteView;
}
