/*
 * Builds an ExerciseState from a hand-made plan of two bundled actions and checks how it maps a
 * step index onto rounds, counts and totals. It also checks how the state behaves when there is no
 * plan at all. One test drives ImageSlideshow directly. That test waits on the slideshow's private
 * loader executor and then idles the main looper, so that results posted by the load reach the
 * listener before the events are checked.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.zalvirel.workout.act.LBFActionPlayActivity.ExerciseState;
import com.zalvirel.workout.info.ExerciseInfo;
import com.zalvirel.workout.info.PlanInfo;
import com.zalvirel.workout.info.ProgressRecord;
import com.zalvirel.workout.plugin.ImageSlideshow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** The player's position rules, on the bundled actions: 1 Jumping Jacks (seconds), 2 Squats (reps). */
@RunWith(RobolectricTestRunner.class)
public class ExerciseStateTest {

    /** Jumping Jacks 30 s, then 10 Squats, for the given rounds. */
    private static ExerciseState state(int rounds) {
        List<ExerciseInfo> exercises = new ArrayList<>();
        // Each pair is an action id and its time value: seconds for action 1 and reps for action
        // 2.
        int[][] items = {{1, 30}, {2, 10}};
        for (int[] item : items) {
            ExerciseInfo info = new ExerciseInfo();
            info.setActionId(item[0]);
            info.setTime(item[1]);
            exercises.add(info);
        }
        PlanInfo plan = new PlanInfo();
        plan.setName("1");
        plan.setRound(rounds);
        plan.setExerciseInfoList(exercises);
        return new ExerciseState(RuntimeEnvironment.getApplication(), plan);
    }

    @Test
    public void roundsRepeatTheListAndAnIndexPastTheEndStartsAgain() {
        ExerciseState state = state(3);
        // Two exercises times three rounds give six steps.
        assertEquals(6, state.getTotalSteps());
        // Index 3 falls in round 2 at item 3 mod 2 = 1, which is Squats with 10 reps.
        state.setIndex(3);
        assertEquals(2, state.getCurrentExerciseId());
        assertEquals("Squats", state.getCurrentActionName());
        assertEquals(10, state.getCurrentReps());
        // Done before step 4: 30 + 10 + 30.
        assertEquals(70, state.getTotalReps());

        // Index 6 equals the step count; it wraps to the first exercise and is not finished. Six
        // further advances are needed before isFinished turns true.
        state.setIndex(6);
        assertEquals(1, state.getCurrentExerciseId());
        for (int i = 0; i < 6; i++) {
            assertFalse(state.isFinished());
            state.advance();
        }
        assertTrue(state.isFinished());
    }

    @Test
    public void totalTimeWeighsRepsByTheirFrames() {
        // 30 s + 10 reps x 2 s (two frames of 1000 ms), three rounds.
        assertEquals(150, state(3).getTotalTime());
    }

    @Test
    public void halvedSlideshowOfOneFrameEndsEachCycle() throws Exception {
        ProgressRecord frame = new ProgressRecord();
        frame.setName("full_body/full_body_img/1/1.png");
        ImageSlideshow slideshow = new ImageSlideshow(RuntimeEnvironment.getApplication(),
                new ImageView(RuntimeEnvironment.getApplication()));
        List<ImageSlideshow.SlideEvent> events = new ArrayList<>();
        slideshow.setListener(events::add);
        slideshow.setImages(List.of(frame));
        slideshow.setHalved(true);
        slideshow.setPaused(false);
        // The executor field is private, so it is read by reflection. An empty task is submitted
        // to it and awaited before the main looper is idled.
        ExecutorService loader = ReflectionHelpers.getField(slideshow, "executor");
        loader.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        slideshow.setPaused(true);
        // With a single frame and halving on, one cycle yields exactly one END event and nothing
        // else.
        assertEquals(List.of(ImageSlideshow.SlideEvent.END), events);
    }

    @Test
    public void withoutAPlanNothingIsFound() {
        // A null plan gives id -1, no action name and zero steps, and counts as finished.
        ExerciseState state = new ExerciseState(RuntimeEnvironment.getApplication(), null);
        assertEquals(-1, state.getCurrentExerciseId());
        assertNull(state.getCurrentActionName());
        assertEquals(0, state.getTotalSteps());
        assertTrue(state.isFinished());
    }
}
