package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFActionPlayActivity;
import com.zalvirel.workout.act.LBFChallengePrepareActivity;
import com.zalvirel.workout.act.LBFHomeActivity;
import com.zalvirel.workout.info.PlanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Challenge tab's five cards and the challenge preview they open. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    private static String text(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertOpened(Activity activity, Class<?> type) {
        assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardsShowMinutesAndKcalAndOpenThePreviewWithTheirCase() {
        Activity home = Robolectric.buildActivity(LBFHomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_challenge).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String[] cards = {"morning", "evening", "beginner", "intermediate", "advanced"};
        // total = seconds + reps x 2 s, times rounds; kcal = total / 2, minutes rounded up.
        String[] minutes = {"2", "2", "3", "3", "4"};
        String[] kcal = {"35", "33", "74", "84", "120"};
        int[] cases = {7, 8, 4, 5, 6};
        for (int i = 0; i < cards.length; i++) {
            assertEquals(minutes[i], text(home, cards[i] + "_min"));
            assertEquals(kcal[i], text(home, cards[i] + "_kcal"));
            int id = home.getResources().getIdentifier(cards[i] + "_view", "id", home.getPackageName());
            home.findViewById(id).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(LBFChallengePrepareActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(cases[i], started.getIntExtra("extra_exercise_case", 0));
        }
    }

    private static LBFChallengePrepareActivity preview(int exerciseCase) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LBFChallengePrepareActivity.class)
                .putExtra("extra_exercise_case", exerciseCase);
        return Robolectric.buildActivity(LBFChallengePrepareActivity.class, intent).setup().get();
    }

    @Test
    public void previewShowsThePlanStartsItAndEveryBackGoesHome() {
        LBFChallengePrepareActivity activity = preview(6);
        assertEquals("Advanced", text(activity, "stage_name"));
        assertEquals("4", text(activity, "stage_min"));
        assertEquals("120", text(activity, "stage_kcal"));
        assertEquals("9", text(activity, "stage_times"));

        activity.findViewById(R.id.btn_start).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LBFActionPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("extra_exercise_case", 0));
        PlanInfo plan = (PlanInfo) started.getSerializableExtra("com.abs.workout.extra.PLANINFO");
        assertEquals(5, plan.getExerciseInfoList().get(0).getActionId());

        activity.onBackPressed();
        assertOpened(activity, LBFHomeActivity.class);
        assertTrue(activity.isFinishing());

        activity = preview(7);
        assertEquals("Morning Warm-Up", text(activity, "stage_name"));
        activity.findViewById(R.id.stage_back).performClick();
        assertOpened(activity, LBFHomeActivity.class);

        activity = preview(8);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertOpened(activity, LBFHomeActivity.class);

        // A case outside 4 to 8 has no plan: start opens nothing.
        activity = preview(9);
        activity.findViewById(R.id.btn_start).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
