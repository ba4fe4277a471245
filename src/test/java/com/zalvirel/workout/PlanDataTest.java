/*
 * Checks the bundled course data and the JSON parsers behind it. parseList, parseUrlMap and
 * parseActionMap turn JSON text into plan lists, frame lists keyed by action id, and action
 * records. PlanRepository serves the three parsed courses. The first test feeds small strings to
 * the static parsers. The second reads the real courses through the repository singleton and
 * checks every exercise against the repository's action map, its frame map and the asset files
 * those frames name.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalvirel.workout.info.ExerciseInfo;
import com.zalvirel.workout.info.PlanInfo;
import com.zalvirel.workout.info.ProgressRecord;
import com.zalvirel.workout.manager.PlanRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The plan, frame and action parsers and the data the repository reads with them. */
@RunWith(RobolectricTestRunner.class)
public class PlanDataTest {

    @Test
    public void parsersReadPlansRestDaysFramesAndActions() {
        // The first plan gives round 0 yet is expected to read back 1. The second has no exercises
        // key and is expected to leave its list null rather than empty, which is how a rest day is
        // told apart below.
        List<PlanInfo> plans = PlanInfo.parseList(
                "[{\"name\":\"1\",\"round\":0,\"exercises\":[{\"actionId\":2,\"time\":10}]},{\"name\":\"2\"}]");
        assertEquals(1, plans.get(0).getRound());
        assertEquals(2, plans.get(0).getExerciseInfoList().get(0).getActionId());
        assertEquals(10, plans.get(0).getExerciseInfoList().get(0).getTime());
        assertNull(plans.get(1).getExerciseInfoList());
        // Malformed JSON is expected to give null rather than throw or return an empty list.
        assertNull(PlanInfo.parseList("not json"));

        // The object's string key "7" is expected to become the integer key 7, each entry a list
        // of frames with a file name and a time.
        ProgressRecord frame = PlanInfo.parseUrlMap("{\"7\":[{\"name\":\"a.png\",\"time\":500}]}").get(7).get(0);
        assertEquals("a.png", frame.getName());
        assertEquals(500, frame.getTime());
        assertEquals("s", PlanInfo.parseActionMap("[{\"id\":3,\"name\":\"Plank\",\"unit\":\"s\"}]").get(3).getUnit());
        // An action lacking its name and unit is expected to make the whole map null, not just
        // drop that one entry.
        assertNull(PlanInfo.parseActionMap("[{\"id\":3}]"));
    }

    @Test
    public void eachCourseKeepsItsOwnThirtyDaysWithKnownActionsAndFrames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The assertSame checks below expect each getter to hand back the same list on a second
        // call, not a newly parsed one.
        PlanRepository repository = PlanRepository.getInstance(context);
        List<PlanInfo> abs = repository.getAbsPlans();
        List<PlanInfo> full = repository.getPlans();
        List<PlanInfo> strength = repository.getStrengthPlans();
        assertSame(full, repository.getPlans());
        assertSame(strength, repository.getStrengthPlans());
        assertSame(abs, repository.getAbsPlans());
        // The first action id tells the three courses apart (1 full, 3 strength, 5 abs), so
        // swapping their sources would fail here.
        assertEquals(1, full.get(0).getExerciseInfoList().get(0).getActionId());
        assertEquals(3, strength.get(0).getExerciseInfoList().get(0).getActionId());
        assertEquals(5, abs.get(0).getExerciseInfoList().get(0).getActionId());

        for (List<PlanInfo> course : new List[]{full, strength, abs}) {
            assertEquals(30, course.size());
            int restDays = 0;
            for (int day = 0; day < 30; day++) {
                PlanInfo plan = course.get(day);
                // Names run "1" to "30" in order, so a course's list index is its day number minus
                // one.
                assertEquals(String.valueOf(day + 1), plan.getName());
                if (plan.getExerciseInfoList() == null) {
                    restDays++;
                    continue;
                }
                for (ExerciseInfo exercise : plan.getExerciseInfoList()) {
                    assertNotNull(repository.getActions().get(exercise.getActionId()));
                    // Every frame file must open from the app's assets; open throws when the file
                    // is absent, failing the test. close releases the stream at once. An action id
                    // with no frame list would throw here too, since the for-each reads a null
                    // list.
                    for (ProgressRecord record : repository.getUrls().get(exercise.getActionId())) {
                        context.getAssets().open(record.getName()).close();
                    }
                }
            }
            // Each course needs at least one rest day and at least one training day.
            assertTrue(restDays > 0 && restDays < 30);
        }
    }
}
