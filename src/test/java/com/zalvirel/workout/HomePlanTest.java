/*
 * Opens the home screen as a returning user and checks its three pager tabs, the Plan tab's course
 * rows and header, and the options menu. openHome clears the first-run flag before calling
 * LaunchSetupTest.launch, so the splash routes to home instead of setup. It then builds home from
 * that intent and idles the looper. NotificationsTest reuses openHome. Workout totals live in
 * AppState statics; WorkoutStats persists them and the application's onCreate restores them.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFCourseActivity;
import com.zalvirel.workout.act.LBFHomeActivity;
import com.zalvirel.workout.act.LBFReminderActivity;
import com.zalvirel.workout.act.LBFSettingsActivity;
import com.zalvirel.workout.common.AppState;
import com.zalvirel.workout.fragment.BmiReportFragment;
import com.zalvirel.workout.fragment.ChallengeFragment;
import com.zalvirel.workout.fragment.PlanFragment;
import com.zalvirel.workout.plugin.RemoveADDialog;
import com.zalvirel.workout.util.WorkoutStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home with its three tabs, and the Plan tab. */
@RunWith(RobolectricTestRunner.class)
public class HomePlanTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the app past setup, as the launcher does, and opens the home screen it routes to. */
    static LBFHomeActivity openHome() {
        // commit() writes synchronously, so the splash sees the flag as soon as it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("sp_is_first", false).commit();
        Intent intent = LaunchSetupTest.launch();
        // A wrong route fails here rather than later, in a view lookup on the wrong screen.
        assertEquals(LBFHomeActivity.class.getName(), intent.getComponent().getClassName());
        LBFHomeActivity home = Robolectric.buildActivity(LBFHomeActivity.class, intent).setup().get();
        // Lets work the home screen posted during setup run before the caller inspects it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsThreeTabsAndPlanProgressWithTip() {
        LBFHomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.home_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // instantiateItem returns the fragment at each position, which confirms the order plan,
        // challenge, report.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof PlanFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof ChallengeFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof BmiReportFragment);
        // The report tab moves the pager to page 2. The plan tab is then clicked to return before
        // the plan views are read.
        home.findViewById(R.id.home_tab_report).performClick();
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.home_tab_plan).performClick();

        for (int id : new int[]{R.id.plan_fragment_warmUp_progress_textView,
                R.id.plan_fragment_abs_progress_textView, R.id.plan_fragment_butt_progress_textView}) {
            // With no stored progress, each of the three course rows reads 30 days left.
            assertEquals("30 days left", text(home, id));
        }
        assertEquals(0, ((ProgressBar) home.findViewById(R.id.plan_fragment_abs_progress_progressBar)).getProgress());
        // With no totals yet, the header shows the tip and hides the totals view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_title_tip).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_title_view).getVisibility());
    }

    @Test
    public void storedTotalsShowInHeaderAfterTheAppStartsAgain() {
        // As a finished workout does (TrainFragment): 62 kcal, 125 s, one day, then saveStats.
        AppState.totalKcal += 62;
        AppState.totalSeconds += 125;
        AppState.totalDays += 1;
        WorkoutStats.saveStats(context);
        // Zeroing the statics and rerunning onCreate shows that the header values come back from
        // storage and not from memory left over from this test.
        AppState.totalKcal = AppState.totalSeconds = AppState.totalDays = 0;
        ((AWApplication) context).onCreate();

        LBFHomeActivity home = openHome();
        assertEquals(View.GONE, home.findViewById(R.id.home_title_tip).getVisibility());
        // The header shows 3 for 125 stored seconds, while kcal and days appear as stored.
        assertEquals("3", text(home, R.id.tv_total_time));
        assertEquals("62", text(home, R.id.tv_total_kcal));
        assertEquals("1", text(home, R.id.tv_total_day));
    }

    @Test
    public void courseRowsOpenTheCourseWithTheirCase() {
        LBFHomeActivity home = openHome();
        int[] rows = {R.id.plan_fragment_warmUp_reLayout, R.id.plan_fragment_abs_reLayout,
                R.id.plan_fragment_butt_reLayout};
        // Row i opens the course with case i + 1: warm-up 1, abs 2, butt 3.
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(LBFCourseActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("extra_exercise_case", 0));
        }
    }

    @Test
    public void menuReachesSettingsRemindersAndRemoveAds() {
        LBFHomeActivity home = openHome();
        // clickMenuItem calls the activity's menu handling directly. Each started intent is taken
        // with getNextStartedActivity, so the next assertion sees only its own.
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        assertEquals(LBFSettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.menu_reminder);
        assertEquals(LBFReminderActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.menu_remove_ad);
        // Remove ads starts no activity; it shows a RemoveADDialog instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemoveADDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
