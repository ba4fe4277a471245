/*
 * Checks splash routing and the first-run setup screen. launch builds the splash, which finishes
 * at once and starts either setup or home, depending on the sp_is_first preference; openSetup
 * expects setup on a fresh install. Submitting setup writes today's weight to WorkoutDatabase and
 * height and unit to the default shared preferences. It also adds a reminder to AlarmDatabase and
 * clears the first-run flag, but only when the privacy box is ticked. pref returns -1 for an
 * absent key, so unset values can be told apart.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFHomeActivity;
import com.zalvirel.workout.act.LBFSettingBasicActivity;
import com.zalvirel.workout.act.LBFSplashActivity;
import com.zalvirel.workout.db.AlarmDatabase;
import com.zalvirel.workout.db.WorkoutDatabase;
import com.zalvirel.workout.info.AlarmClock;
import com.zkk.view.rulerview.RulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Launch (splash) and the first-run setup screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchSetupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does and returns the intent the splash opened. */
    static Intent launch() {
        Activity splash = Robolectric.buildActivity(LBFSplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        // The splash shows nothing itself; the intent it started is the result.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static LBFSettingBasicActivity openSetup() {
        Intent intent = launch();
        assertEquals(LBFSettingBasicActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LBFSettingBasicActivity.class, intent).setup().get();
    }

    private int pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
    }

    @Test
    public void firstRunSetupStoresSettingsThenLaterStartsOpenHome() {
        LBFSettingBasicActivity setup = openSetup();
        // AlarmDatabase may already hold alarms, so the count is taken before submitting and
        // compared afterwards.
        int alarmsBefore = AlarmDatabase.getInstance().getAlarms().size();
        // Clicking the kg label selects the metric unit, which is stored as 1; the in/lb path
        // stores 2.
        setup.findViewById(R.id.awSetting_basic_switch_kg_textView).performClick();
        setup.findViewById(R.id.awSetting_basic_check_checkBox).performClick();
        setup.findViewById(R.id.awSetting_basic_enter_button).performClick();

        // Weights are keyed by today's date as a yyyyMMdd integer, rebuilt here in the same way.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // The rulers were not moved, so the values saved are the screen's starting 55 kg and 165
        // cm.
        assertEquals(55f, WorkoutDatabase.getInstance(context).getWeights().get(today), 0.01f);
        assertEquals(165, pref("sp_height"));
        assertEquals(1, pref("sp_weight_and_height_unit"));
        List<AlarmClock> alarms = AlarmDatabase.getInstance().getAlarms();
        assertEquals(alarmsBefore + 1, alarms.size());
        // The new reminder is the last alarm: 22:00, switched off, with all seven day numbers.
        AlarmClock alarm = alarms.get(alarms.size() - 1);
        assertEquals(22, alarm.getHour());
        assertEquals(0, alarm.getMinute());
        assertFalse(alarm.isOnOff());
        assertEquals("2,3,4,5,6,7,1", alarm.getWeeks());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sp_is_first", true));
        assertEquals(LBFHomeActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());

        // With the flag now false, a second launch routes to home.
        assertEquals(LBFHomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void submitWithoutPrivacyTickShowsToastAndStoresNothing() {
        LBFSettingBasicActivity setup = openSetup();
        // Without the privacy tick, submit only toasts: height stays absent, the flag stays true
        // and no activity starts.
        setup.findViewById(R.id.awSetting_basic_enter_button).performClick();

        assertEquals("Please agree to Privacy Policy", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, pref("sp_height"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sp_is_first", true));
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void inchesAndPoundsAreStoredAsCmAndKg() {
        LBFSettingBasicActivity setup = openSetup();
        // The in/lb ruler runs from 48 in by whole inches: step 3 is 51 in (4 ft 3 in), 129.5 cm,
        // stored as 129.
        ((RulerView) setup.findViewById(R.id.awSetting_basic_ruler_height_cm_rulerView)).setProgress(3);
        // 51 in splits into 4 ft and 3 in, since 51 / 12 is 4 remainder 3.
        assertEquals("4", ((TextView) setup.findViewById(R.id.awSetting_basic_height_value_FT_textView)).getText().toString());
        assertEquals("3", ((TextView) setup.findViewById(R.id.awSetting_basic_height_value_IN_textView)).getText().toString());
        setup.findViewById(R.id.awSetting_basic_check_checkBox).performClick();
        setup.findViewById(R.id.awSetting_basic_enter_button).performClick();

        assertEquals(129, pref("sp_height"));
        // Unit 2 marks the in/lb choice; height is still stored in cm and weight in kg.
        assertEquals(2, pref("sp_weight_and_height_unit"));
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // 55 kg is shown as 121.3 lb, which goes back to 55.0 kg.
        assertEquals(55f, WorkoutDatabase.getInstance(context).getWeights().get(today), 0.01f);
    }

    @Test
    public void privacyLinkOpensItsPage() {
        LBFSettingBasicActivity setup = openSetup();
        setup.findViewById(R.id.tv_privacy_policy).performClick();

        Intent intent = shadowOf(setup).getNextStartedActivity();
        // The privacy link starts a view intent for its page instead of opening an in-app screen.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://policy.example/privacy"), intent.getData());
    }
}
