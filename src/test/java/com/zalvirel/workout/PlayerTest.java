/*
 * Drives the workout player end to end. setUp opens course 1's screen, taps its go button and
 * builds the player from the intent that tap starts, then finds the TrainFragment by tag. Tests
 * move time only through play(). It steps the main looper 50 ms at a time and first waits on each
 * slideshow's executor, so frames decoded off the main thread get posted before the clock moves.
 * Private fragment fields are read by reflection, so renaming them breaks these tests. Outcomes
 * are read from the workout database, CourseProgressStore, preferences and the result screen's
 * intent.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFActionPlayActivity;
import com.zalvirel.workout.act.LBFCourseActivity;
import com.zalvirel.workout.act.LBFResultActivity;
import com.zalvirel.workout.db.WorkoutDatabase;
import com.zalvirel.workout.fragment.TrainFragment;
import com.zalvirel.workout.info.TrainRecord;
import com.zalvirel.workout.manager.VoiceGuide;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.util.CourseProgressStore;
import com.zalvirel.workout.util.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** The workout player, opened from day 1 of course 1 through the course screen's go button. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can take the player through pause, stop and destroy itself and check what
     * happens after the screen goes.
     */
    private ActivityController<LBFActionPlayActivity> controller;
    private LBFActionPlayActivity activity;
    private TrainFragment fragment;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test's application: start them afresh.
        set(VoiceGuide.class, null, "instance", null);
        set(SoundPlayer.class, null, "instance", null);
        // This singleton's field is public, so it is cleared directly instead of through set().
        WorkoutDatabase.instance = null;
        // Animation frames wait for the test's clock instead of moving it on by themselves.
        ShadowChoreographer.setPaused(true);
        // Every media source gets an empty MediaInfo, so the shadow MediaPlayer accepts the app's
        // sound files instead of failing on unregistered sources.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

        // The extra picks course 1. The go button then starts its first day, and that started
        // intent is replayed to build the player.
        Intent course = new Intent(context, LBFCourseActivity.class).putExtra("extra_exercise_case", 1);
        LBFCourseActivity courseActivity = Robolectric.buildActivity(LBFCourseActivity.class, course).setup().get();
        courseActivity.findViewById(R.id.course_activity_go_imageview).performClick();
        controller = Robolectric.buildActivity(LBFActionPlayActivity.class,
                shadowOf(courseActivity).getNextStartedActivity()).setup();
        activity = controller.get();
        // A different tag would leave the fragment null, and every reflective read below would
        // fail.
        fragment = (TrainFragment) activity.getSupportFragmentManager().findFragmentByTag("train_action");
    }

    @Test
    public void playsDayOneToTheResultScreen() throws Exception {
        // The preview counts down from 10 before the first of three exercises.
        assertEquals("10", text(R.id.count_down_view));
        assertEquals("1/3", text(R.id.tv_train_progress));
        // 10.3 s covers the 10 s preview with a margin; the last four words spoken are the
        // countdown and go.
        play(10_300);
        List<String> spoken = spoken();
        assertEquals(List.of("three", "two", "one", "go"), spoken.subList(spoken.size() - 4, spoken.size()));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_preview_layout).getVisibility());

        // Jumping Jacks, 21 s: one count a second, its frames shown.
        play(5_000);
        // Five seconds at one count a second gives 4 to 6, a window that allows for where the
        // ticks fall against the 50 ms steps.
        int count = state().getRoundCount();
        assertTrue(count >= 4 && count <= 6);
        ImageView frame = activity.findViewById(R.id.iv_action_view);
        // A bitmap on the frame view shows a loader thread decoded a frame and it was posted,
        // which play() waits for.
        assertNotNull(((BitmapDrawable) frame.getDrawable()).getBitmap());

        // While paused, the count must hold over 5 s and the start layout shows; the play button
        // resumes counting.
        activity.findViewById(R.id.iv_pause_view).performClick();
        play(5_000);
        assertEquals(count, state().getRoundCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_start_layout).getVisibility());
        activity.findViewById(R.id.iv_play_view).performClick();
        play(3_000);
        assertTrue(state().getRoundCount() > count);

        // The sound switch is expected to mute and turn the voice guide off together, and the
        // voice switch to undo both.
        activity.findViewById(R.id.iv_sound_view_up).performClick();
        Dialog sound = ShadowDialog.getLatestDialog();
        sound.findViewById(R.id.switch_sound).performClick();
        assertTrue(AppHelper.getBoolean(context, "pref_mute"));
        assertFalse(AppHelper.getBooleanWithDefault(context, "pref_voice_guide", true));
        sound.findViewById(R.id.switch_voice).performClick();
        assertFalse(AppHelper.getBoolean(context, "pref_mute"));
        assertTrue(AppHelper.getBoolean(context, "pref_voice_guide"));
        sound.dismiss();

        // Then a rest preview and Squats (8 reps), counted aloud, and Push-Ups (6).
        play(22_000);
        assertEquals("2/3", text(R.id.tv_train_progress));
        play(14_000);
        assertTrue(spoken().containsAll(List.of("one", "two", "three", "four", "five")));
        // Steps a second at a time, for at most 40 s, and stops as soon as the player finishes
        // itself.
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            play(1_000);
        }
        assertTrue(activity.isFinishing());

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(LBFResultActivity.class.getName(), result.getComponent().getClassName());
        // The full lifecycle runs before the database is read, so whatever the activity saves on
        // the way out is included.
        controller.pause().stop().destroy();
        List<TrainRecord> rows = WorkoutDatabase.getInstance(context).getWorkouts();
        assertEquals(1, rows.size());
        int seconds = rows.get(0).getDuration();
        // kcal is expected to be the stored seconds halved in whole numbers: 95 s gives 47. The
        // result intent carries the same seconds.
        assertEquals(seconds / 2, rows.get(0).getKcal());
        assertEquals(seconds, result.getIntExtra("extra_exercise_time", -1));
        // Progress for day "1" of course 1 is expected to read 3, matching its three exercises,
        // and the last train day to move to 2.
        assertEquals(3, CourseProgressStore.getProgress(context, "1", 1));
        assertEquals(2, CourseProgressStore.getLastTrainDay(context, 1));

        // Animation frames run by themselves again, so the result screen's views settle without
        // stepping the clock.
        ShadowChoreographer.setPaused(false);
        LBFResultActivity screen = Robolectric.buildActivity(LBFResultActivity.class, result).setup().get();
        // 35 is the day's total count: 21 Jumping Jacks, 8 Squats and 6 Push-Ups.
        assertEquals("35", ((TextView) screen.findViewById(R.id.tv_result_count)).getText().toString());
        assertEquals(AppHelper.formatDuration(seconds),
                ((TextView) screen.findViewById(R.id.tv_result_time)).getText().toString());
        assertEquals("Day 1", ((TextView) screen.findViewById(R.id.tv_result_day)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        CourseTest.tapBackArrow(screen);
    }

    @Test
    public void backOffersToContinueOrComeBackLater() throws Exception {
        // 13 s is past the 10 s preview, a few seconds into Jumping Jacks.
        play(13_000);
        // Back opens the snooze dialog, and the count must hold while it shows. Cancel closes it
        // and counting resumes.
        activity.onBackPressed();
        Dialog snooze = ShadowDialog.getLatestDialog();
        assertTrue(snooze.isShowing());
        int count = state().getRoundCount();
        play(3_000);
        assertEquals(count, state().getRoundCount());
        snooze.findViewById(R.id.snooze_cancel).performClick();
        assertFalse(snooze.isShowing());
        play(3_000);
        assertTrue(state().getRoundCount() > count);

        // Back later while the end of Jumping Jacks is pending: nothing runs after the screen goes.
        Runnable finish = (Runnable) get(fragment, "finishRunnable");
        for (int i = 0; i < 600 && !((Handler) get(fragment, "handler")).hasCallbacks(finish); i++) {
            play(50);
        }
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.snooze_ok).performClick();
        // OK is expected to record a snooze start time and finish the activity.
        assertTrue(AppHelper.getLong(context, "sp_notification_snooze_start_time") > 0);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Five idle seconds would run a finishRunnable still posted after destroy. Progress
        // staying 0 shows nothing ran and nothing was saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, CourseProgressStore.getProgress(context, "1", 1));
    }

    @Test
    public void homeKeyPostsThePauseNotification() {
        // This is the broadcast sent for the home key, with reason "homekey"; the player is
        // expected to post notification id 2 in response.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's custom view is inflated into a throwaway parent to read the action
        // name the player put in it.
        View shown = shadowOf(manager).getNotification(2).contentView.apply(context, new FrameLayout(context));
        assertEquals("Jumping Jacks", ((TextView) shown.findViewById(R.id.pause_action_name)).getText().toString());
    }

    private LBFActionPlayActivity.ExerciseState state() throws Exception {
        // Read afresh on each call, so the current round count is seen rather than a copy.
        return (LBFActionPlayActivity.ExerciseState) get(fragment, "playState");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> spoken() {
        // Only the newest TextToSpeech's list is read; words spoken through an earlier instance
        // would not appear.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getSpokenTextList();
    }

    /** Moves the main looper's clock on, letting the slideshows' loader threads post each frame. */
    private void play(long millis) throws Exception {
        // Submitting an empty task and blocking on get() holds this thread until the executor has
        // run it. A null field means that slideshow is not running yet.
        for (long t = 0; t < millis; t += 50) {
            for (String name : new String[]{"previewTimer", "actionTimer"}) {
                Object slideshow = get(fragment, name);
                if (slideshow != null) {
                    ((ExecutorService) get(slideshow, "executor")).submit(() -> { }).get();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Object get(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses, so the field
        // must be declared there.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // With a null target this sets a static field, as setUp does for the singletons' instance
        // fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
