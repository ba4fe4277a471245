/*
 * Shows a settings menu whose rows open a rating dialog, a feedback email, the privacy policy and
 * an about screen, with a row and a switch for notifications and a dialog for the measurement
 * unit. Notification state lives in the sp_notification_switch preference, which defaults to true.
 * Both the switch listener and the row click write it and call WorkoutStats to enable or disable
 * notifications. The unit dialog reads and writes sp_weight_and_height_unit, the key that
 * LBFSettingBasicActivity fills on first run.
 */
package com.zalvirel.workout.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.analytics.Analytics;
import com.zalvirel.workout.manager.LocaleHelper;
import com.zalvirel.workout.util.WorkoutStats;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.myBase.MyBaseActivity;
import com.zalvirel.workout.plugin.RateUsDialog;

import java.util.TimeZone;

public class LBFSettingsActivity extends MyBaseActivity implements View.OnClickListener, Runnable {

    private Handler handler;

    private int clickCount = 0;

    SwitchCompat toggleSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        handler = new Handler();

        findViewById(R.id.rateUs_layout).setOnClickListener(this);
        findViewById(R.id.feedback_layout).setOnClickListener(this);
        findViewById(R.id.privacy_policy_layout).setOnClickListener(this);
        findViewById(R.id.about_us_layout).setOnClickListener(this);
        findViewById(R.id.notification_layout).setOnClickListener(this);
        findViewById(R.id.setting_unit_layout).setOnClickListener(view -> showUnitDialog());
        toggleSwitch = (SwitchCompat) findViewById(R.id.toggle_btn);

        // Each state change, whether from the user or from setChecked in code, stores the new
        // value and calls WorkoutStats.
        toggleSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                AppHelper.putBoolean(LBFSettingsActivity.this, "sp_notification_switch", true);
                WorkoutStats.enableNotification(LBFSettingsActivity.this);
            } else {
                AppHelper.putBoolean(LBFSettingsActivity.this, "sp_notification_switch", false);
                WorkoutStats.disableNotification(LBFSettingsActivity.this);
            }
        });

        // Restored after the listener is attached, so if the stored value differs from the
        // switch's current state, the listener runs and repeats the store and the WorkoutStats
        // call.
        toggleSwitch.setChecked(AppHelper.getBooleanWithDefault(this, "sp_notification_switch", true));
    }

    /**
     * Preselects the stored unit and treats any value other than 1 as inches and pounds. OK stores
     * 1 or 2 only when exactly one button is checked, and Cancel stores nothing. Only the unit
     * code changes; the saved height and weights stay in centimetres and kilograms.
     */
    private void showUnitDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Set Unit");

        View unitLayout = LayoutInflater.from(this).inflate(R.layout.dialog_unit_select_layout, null);
        RadioButton cmkgRadioButton = unitLayout.findViewById(R.id.dialog_unit_cmkg_radioButton);
        RadioButton inlbsRadioButton = unitLayout.findViewById(R.id.dialog_unit_inlbs_radioButton);
        int unit = AppHelper.getIntWithDefault(this, "sp_weight_and_height_unit", 2);
        switch (unit) {
            case 1:
                cmkgRadioButton.setChecked(true);
                inlbsRadioButton.setChecked(false);
                break;

            case 2:
                cmkgRadioButton.setChecked(false);
                inlbsRadioButton.setChecked(true);
                break;

            default:
                cmkgRadioButton.setChecked(false);
                inlbsRadioButton.setChecked(true);
                break;
        }
        builder.setView(unitLayout);
        builder.setNegativeButton("cancel", null);
        builder.setPositiveButton("ok", (di, i) -> {
            if (cmkgRadioButton.isChecked() && !inlbsRadioButton.isChecked()) {
                AppHelper.putInt(LBFSettingsActivity.this, "sp_weight_and_height_unit", 1);
            } else if (inlbsRadioButton.isChecked() && !cmkgRadioButton.isChecked()) {
                AppHelper.putInt(LBFSettingsActivity.this, "sp_weight_and_height_unit", 2);
            }
        });
        builder.show();
    }

    @Override
    public void setupToolbar() {
        toolbar.setTitle(R.string.setting);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The toolbar's up button arrives as android.R.id.home and closes the screen; other items
        // go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rateUs_layout) {
            RateUsDialog.create(this).showDialog(this);

        } else if (view.getId() == R.id.feedback_layout) {
            sendFeedbackEmail();

        } else if (view.getId() == R.id.privacy_policy_layout) {
            openPrivacyPolicy();

        } else if (view.getId() == R.id.about_us_layout) {
            startActivity(new Intent(this, LBFAboutActivity.class));

        } else if (view.getId() == R.id.notification_layout) {
            // Flips the stored state rather than the switch's state, and logs the new one, so OFF
            // is logged when it was on.
            boolean switchState = AppHelper.getBooleanWithDefault(this, "sp_notification_switch", true);

            if (switchState) {
                Analytics.getInstance(LBFSettingsActivity.this).logEvent("notification_switch", "OFF");

                AppHelper.putBoolean(LBFSettingsActivity.this, "sp_notification_switch", false);
                WorkoutStats.disableNotification(this);
            } else {
                Analytics.getInstance(LBFSettingsActivity.this).logEvent("notification_switch", "ON");

                AppHelper.putBoolean(LBFSettingsActivity.this, "sp_notification_switch", true);
                WorkoutStats.enableNotification(this);
            }

            // When this changes the switch, its listener also runs, storing the same value and
            // calling WorkoutStats a second time.
            toggleSwitch.setChecked(!switchState);
        }
    }

    @Override
    public void run() {
        clickCount = 0;
    }

    /**
     * Pins the intent to Gmail when that package is installed, which narrows the chooser to it;
     * otherwise any app that accepts message/rfc822 can appear. A failure to start, such as having
     * no matching app, is ignored.
     */
    private void sendFeedbackEmail() {
        String email = "feedback@app.example";
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildSystemInfo());
        if (AppHelper.isPackageInstalled(this, "com.google.android.gm")) {
            emailIntent.setPackage("com.google.android.gm");
        }
        try {
            startActivity(Intent.createChooser(emailIntent, "Select email application."));
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds one line for the email body. For example, a 1080 by 1920 display gives "Screen
     * 1080x1920", and the language and time-zone name are joined by an underscore at the end.
     */
    private String buildSystemInfo() {
        String appVersion = AppHelper.getAppVersionName(this);
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        String resolution = dm.widthPixels + "x" + dm.heightPixels;

        LocaleHelper localeHelper = LocaleHelper.getInstance(this);

        return "System info(App " + appVersion + ", Model " + model + ", OS " + osVersion + ", Screen " + resolution + ", " + localeHelper.getLanguage() + "_" + getTimeZoneName() + ")";
    }

    /**
     * Passing false asks for the standard-time short name, so the text does not change while
     * daylight saving is in effect.
     */
    public static String getTimeZoneName() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    private void openPrivacyPolicy() {
        Uri uri = Uri.parse("https://policy.example/privacy");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A failure to open the link, for example when no app handles it, is swallowed so the
        // settings screen stays up.
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
