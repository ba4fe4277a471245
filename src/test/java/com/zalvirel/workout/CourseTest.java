/*
 * Drives the 30-day course screen under Robolectric and checks its texts, its grid icons and the
 * activity a tap starts. Each screen is opened with an intent carrying extra_exercise_case.
 * Progress is seeded through CourseProgressStore before the screen is built, because the screen
 * reads it when it is created. The last test shows the screen also reads progress again on resume.
 * The cell helper forces a measure and layout pass on the list before asking for a holder, since
 * RecyclerView has no view holders until it has been laid out. tapBackArrow is static so other
 * test classes can close a screen through its toolbar.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFActionPlayActivity;
import com.zalvirel.workout.act.LBFCourseActivity;
import com.zalvirel.workout.act.LBFRestActivity;
import com.zalvirel.workout.info.PlanInfo;
import com.zalvirel.workout.util.CourseProgressStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The 30-day course screen, opened from the Plan tab with case 1, 2 or 3. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Taps the toolbar's back arrow a moment after the screen opens; it closes the screen. */
    static void tapBackArrow(Activity screen) {
        // Runs whatever the screen posted in its first second, so the toolbar and its navigation
        // button are in place before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The back arrow has no id of its own, so it is found as an ImageButton child of the
        // toolbar, and every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // isFinishing is true only once the activity has called finish(), which shows that the tap
        // closed the screen.
        assertTrue(screen.isFinishing());
    }

    private static LBFCourseActivity open(int exerciseCase) {
        return start(exerciseCase).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can later pause and resume the
     * same instance.
     */
    private static ActivityController<LBFCourseActivity> start(int exerciseCase) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LBFCourseActivity.class)
                .putExtra("extra_exercise_case", exerciseCase);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // bound when it returns.
        return Robolectric.buildActivity(LBFCourseActivity.class, intent).setup();
    }

    /** The cell at a grid position of the first row (positions 0-4 are days 1-5). */
    private static View cell(LBFCourseActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.course_list_recycleView);
        // The width is exact, so it fixes how many cells fit in a row. The height is UNSPECIFIED
        // so the list can grow to hold its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Position n is day n + 1.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View cell) {
        ImageView image = cell.findViewById(R.id.course_activity_complete_imageView);
        // getCreatedFromResId gives the resource the drawable was loaded from, so the icon can be
        // compared with R.mipmap ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String text(LBFCourseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCourseStartsAtDayOneAndGoPlaysItsOwnFirstDay() {
        // Indexed by exercise case, so slot 0 is unused; slots 1 to 3 hold the action id expected
        // first on day 1 of each course.
        int[] firstAction = {0, 1, 3, 5};
        for (int exerciseCase = 1; exerciseCase <= 3; exerciseCase++) {
            LBFCourseActivity activity = open(exerciseCase);
            RecyclerView list = activity.findViewById(R.id.course_list_recycleView);
            // With nothing stored, every course has 30 days, 0% progress, day 1 as the current day
            // and the go icon on the first cell.
            assertEquals(30, list.getAdapter().getItemCount());
            assertEquals("30 days left", text(activity, R.id.course_left_days));
            assertEquals("0%", text(activity, R.id.tv_course_progress));
            assertEquals("Day 1", text(activity, R.id.course_activity_task_day_TextView));
            assertEquals(R.mipmap.ic_item_go, icon(cell(activity, 0)));

            activity.findViewById(R.id.course_activity_go_imageview).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(LBFActionPlayActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(exerciseCase, started.getIntExtra("extra_exercise_case", 0));
            // The day travels as a serialized PlanInfo whose name is the day number written as a
            // string.
            PlanInfo day = (PlanInfo) started.getSerializableExtra("com.abs.workout.extra.PLANINFO");
            assertEquals("1", day.getName());
            assertEquals(firstAction[exerciseCase], day.getExerciseInfoList().get(0).getActionId());
        }
    }

    @Test
    public void aDayTooFarAheadOnlyToasts() {
        LBFCourseActivity activity = open(1);
        // Position 2 is day 3. With nothing done only day 1 is open, so the tap toasts and starts
        // no activity.
        cell(activity, 2).performClick();
        assertEquals("Finish the days before this one first", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void restDayIsStoredAndOpensTheRestScreen() {
        // Seeds day 4 as the last train day for case 2, which makes position 3 the current day.
        CourseProgressStore.saveLastTrainDay(context, 4, 2);
        LBFCourseActivity activity = open(2);
        cell(activity, 3).performClick();

        // A rest day is stored as progress -1 and moves the last train day on to 5. Case 1 still
        // reads 1, so the store keeps each case apart.
        assertEquals(-1, CourseProgressStore.getProgress(context, "4", 2));
        assertEquals(5, CourseProgressStore.getLastTrainDay(context, 2));
        assertEquals(1, CourseProgressStore.getLastTrainDay(context, 1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LBFRestActivity.class.getName(), started.getComponent().getClassName());
        // The rest screen is built from the captured intent to check that it shows its toolbar and
        // closes from the back arrow.
        LBFRestActivity rest = Robolectric.buildActivity(LBFRestActivity.class, started).setup().get();
        assertTrue(rest.findViewById(R.id.toolbar).isShown());
        tapBackArrow(rest);

        // A reopened screen reads the stored rest: day 4 shows the rest icon, day 5 becomes the go
        // day, and 30 - 4 = 26 days are left.
        activity = open(2);
        assertEquals(R.mipmap.ic_rest, icon(cell(activity, 3)));
        assertEquals(R.mipmap.ic_item_go, icon(cell(activity, 4)));
        assertEquals("26 days left", text(activity, R.id.course_left_days));
    }

    @Test
    public void progressShowsInIconsTextsAndBars() {
        // Case 1 with day 1 at progress 3, day 2 at 1 and last train day 3. Two days are behind,
        // so 28 are left; day 1 shows complete, day 2 doing and day 3 go.
        CourseProgressStore.saveLastTrainDay(context, 3, 1);
        CourseProgressStore.saveProgress(context, "1", 3, 1);
        CourseProgressStore.saveProgress(context, "2", 1, 1);
        ActivityController<LBFCourseActivity> controller = start(1);
        LBFCourseActivity activity = controller.get();

        assertEquals("28 days left", text(activity, R.id.course_left_days));
        assertEquals("6%", text(activity, R.id.tv_course_progress));
        assertEquals("Day 3", text(activity, R.id.course_activity_task_day_TextView));
        assertEquals(R.mipmap.ic_cource_complete, icon(cell(activity, 0)));
        assertEquals(R.mipmap.ic_cource_doing, icon(cell(activity, 1)));
        assertEquals(R.mipmap.ic_item_go, icon(cell(activity, 2)));
        assertEquals(6, ((android.widget.ProgressBar) activity.findViewById(R.id.course_progress)).getProgress());
        // A recycled holder of a passed day, bound to a day not started, shows it plain.
        View passed = cell(activity, 1);
        RecyclerView list = activity.findViewById(R.id.course_list_recycleView);
        // Rebinding the day 2 holder to position 3, a day not yet started, checks that binding
        // resets both the icon and the left line colour instead of keeping the old day's look.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(passed), 3);
        assertEquals(R.mipmap.ic_cource_normal, icon(passed));
        assertEquals(context.getColor(R.color.course_item_line),
                ((ColorDrawable) passed.findViewById(R.id.course_activity_left_view).getBackground()).getColor());

        // After progress is stored for day 3, a pause and resume on the same controller refreshes
        // the round bar to 66.
        CourseProgressStore.saveProgress(context, "3", 2, 1);
        controller.pause().resume();
        assertEquals(66, ((com.zalvirel.workout.plugin.RoundProgressBar)
                activity.findViewById(R.id.course_activity_progress_bar)).getProgress());
    }
}
