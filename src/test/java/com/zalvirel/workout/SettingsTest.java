/*
 * Robolectric tests that open the settings screen from the home screen's menu, click its rows and
 * check what follows: the intents started, the dialogs shown, the resident notification posted or
 * cancelled, and the values written to the default shared preferences. Each click's started intent
 * is read with next before the next click. Steps within one test share the preferences and the
 * notification manager, so later checks rely on what earlier steps wrote.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFAboutActivity;
import com.zalvirel.workout.act.LBFHomeActivity;
import com.zalvirel.workout.act.LBFSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings, reached from home's menu, and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Package-private and static so other tests can reuse it; it builds settings from the intent
     * the menu click actually started and runs it through setup to the resumed state.
     */
    static LBFSettingsActivity openSettings() {
        LBFHomeActivity home = HomePlanTest.openHome();
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(LBFSettingsActivity.class, intent).setup().get();
    }

    /**
     * Removes one started intent from Robolectric's queue and returns it, or null when the
     * activity started nothing, so each intent can be read only once.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the rate-us dialog, sets the stars and confirms; the two asserts require the dialog to
     * be showing first and to close itself on the positive button.
     */
    private void rate(LBFSettingsActivity settings, float stars) {
        settings.findViewById(R.id.rateUs_layout).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.positive_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateUsLeadsToStoreOnFiveStarsElseToMail() {
        LBFSettingsActivity settings = openSettings();
        rate(settings, 5);
        Intent store = next(settings);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                store.getDataString());
        // The default passed is true, so this holds only if rating wrote false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sp_first_show_rate_us", true));

        // Rating again on the same screen checks that the dialog reopens and that 3 stars leads to
        // mail instead of the store.
        rate(settings, 3);
        Intent chooser = next(settings);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void feedbackPrivacyAndAbout() {
        LBFSettingsActivity settings = openSettings();
        settings.findViewById(R.id.feedback_layout).performClick();
        // Feedback starts a chooser, as a low rating does; the mail itself travels as its
        // EXTRA_INTENT.
        Intent mail = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("System info(App 1.0, Model "));

        settings.findViewById(R.id.privacy_policy_layout).performClick();
        assertEquals(Uri.parse("https://policy.example/privacy"), next(settings).getData());

        settings.findViewById(R.id.about_us_layout).performClick();
        LBFAboutActivity about = Robolectric.buildActivity(LBFAboutActivity.class, next(settings)).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void notificationSwitchPostsAndCancelsTheResidentNotification() {
        LBFSettingsActivity settings = openSettings();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Home posted it on start, with the switch on by default.
        assertNotNull(shadowOf(nm).getNotification(3));

        // Tapping the row turns the switch off; the default passed is true, so reading false
        // proves it was written.
        settings.findViewById(R.id.notification_layout).performClick();
        assertNull(shadowOf(nm).getNotification(3));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sp_notification_switch", true));

        // The second tap goes to the toggle itself, so both the row and the button are shown to
        // flip the switch.
        settings.findViewById(R.id.toggle_btn).performClick();
        assertNotNull(shadowOf(nm).getNotification(3));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sp_notification_switch", false));
    }

    @Test
    public void unitDialogStoresChoiceAndCancelStoresNothing() {
        LBFSettingsActivity settings = openSettings();
        settings.findViewById(R.id.setting_unit_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.dialog_unit_cmkg_radioButton)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper, so the stored unit is read
        // after the dialog has acted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The default -1 marks a missing key; choosing cm/kg stores 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("sp_weight_and_height_unit", -1));

        settings.findViewById(R.id.setting_unit_layout).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.dialog_unit_inlbs_radioButton)).setChecked(true);
        // Cancelling after picking in/lbs must leave the earlier 1 in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("sp_weight_and_height_unit", -1));
    }
}
