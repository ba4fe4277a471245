/*
 * Edits a single AlarmClock and hands it back to the caller. loadPlanFromIntent takes the alarm
 * from the "alarm_clock" extra or, when there is none, builds a new one at the current hour and
 * minute that repeats once, with vibration and ring on. initViews needs that alarmClock, so it
 * must run after loadPlanFromIntent. The hour and minute pickers and the seven day toggles write
 * straight into the shared alarmClock, and the accept button returns it with RESULT_OK. Day
 * choices are kept in two forms: selectedDays, keyed 1 Monday to 7 Sunday, orders the visible
 * summary, while the weeks string uses 1 Sunday to 7 Saturday, the same numbers as Calendar.SUNDAY
 * to Calendar.SATURDAY.
 */
package com.zalvirel.workout.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.analytics.Analytics;
import com.zalvirel.workout.info.AlarmClock;
import com.zalvirel.workout.myBase.MyBaseActivity;
import com.zalvirel.workout.util.AppHelper;

import java.util.Calendar;
import java.util.TreeMap;

/**
 * Lets the user choose an alarm time and the days it repeats on.
 * On first open it also asks for notification listener access if it is not granted.
 */
public class LBFAlarmEditActivity extends MyBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * True only when no alarm came in the intent; it makes the toolbar show the "new" title
     * instead of the "edit" title.
     */
    private boolean isNewAlarm = false;
    /**
     * Scratch buffer reused by updateRepeatSummary, first for the visible summary and then for the
     * weeks string; it is created in setupDayToggles.
     */
    private StringBuilder repeatBuilder;
    private AlarmClock alarmClock;
    private TextView repeatDescribe;
    /**
     * Per-day flags that updateRepeatSummary reads together to detect the every day, weekdays,
     * weekend and no-day patterns; only onCheckedChanged sets them.
     */
    private Boolean mondaySelected = false;
    private Boolean tuesdaySelected = false;
    private Boolean wednesdaySelected = false;
    private Boolean thursdaySelected = false;
    private Boolean fridaySelected = false;
    private Boolean saturdaySelected = false;
    private Boolean sundaySelected = false;
    /**
     * Names of the checked days keyed 1 (Monday) to 7 (Sunday); as a TreeMap it yields them in key
     * order, whatever order the toggles were checked in.
     */
    private TreeMap<Integer, String> selectedDays;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance(this)
                 .logEvent("reminder_open");
        // The flag defaults to true, so the prompt below can only show on the first open; it is
        // cleared before the dialog shows, so later opens skip it even if access is still not
        // granted.
        boolean isFirstCheck = AppHelper.getBooleanWithDefault(this, "sp_is_first_alarm_notification_listeners", true);
        if (!AppHelper.isNotificationListenerEnabled(this) && isFirstCheck) {
            AppHelper.putBoolean(this, "sp_is_first_alarm_notification_listeners", false);
            AppHelper.showNotificationListenerDialog(this);
        } // Ask once for notification listener access
    }

    @Override
    public void initViews() {
        setupPickers();
        setupDayToggles();
        setupAcceptButton();
    }

    @Override
    public void loadPlanFromIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            // getParcelableExtra gives null when the extra is absent, and that null is what marks
            // this as a new alarm.
            alarmClock = getIntent().getParcelableExtra("alarm_clock");
            if (alarmClock == null) {
                isNewAlarm = true;
                alarmClock = new AlarmClock();
                // A new alarm starts at the device's current time, e.g. 14:05 if the screen opens
                // then, with weeks null for no repeat days, the same state the no-day branch of
                // updateRepeatSummary writes.
                Calendar calendar = Calendar.getInstance();
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calendar.get(Calendar.MINUTE);
                alarmClock.setHour(currentHour);
                alarmClock.setMinute(currentMinute);
                alarmClock.setRepeat(getString(R.string.repeat_once));
                alarmClock.setWeeks(null);
                alarmClock.setVibrate(true);
                alarmClock.setRing(true);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_edit_layout;
    }

    @Override
    public void initData() {
        // Runs unconditionally, so any alarm accepted from this screen is switched on, including
        // an existing one that had been off.
        alarmClock.setOnOff(true);
    }

    @Override
    public void setupToolbar() {
        if (isNewAlarm) {
            toolbar.setTitle(R.string.new_alarm_clock);
        } else {
            toolbar.setTitle(R.string.edit_alarm_clock);
        }
        toolbar.setNavigationIcon(R.mipmap.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back closes without setResult, so the caller gets the default
        // RESULT_CANCELED and no alarm.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Setup picker controllers, populate, set accordingly
     */
    private void setupPickers() {
        NumberPickerView hourPicker = (NumberPickerView) findViewById(R.id.hourPicker);
        NumberPickerView minutePicker = (NumberPickerView) findViewById(R.id.minutePicker);

        // Ranges cover a 24-hour clock, 0 to 23 hours and 0 to 59 minutes, and both pickers start
        // at the alarm's stored time.
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        hourPicker.setValue(alarmClock.getHour());
        minutePicker.setValue(alarmClock.getMinute());

        // Each change is written into alarmClock at once, so nothing has to read the pickers when
        // accept is pressed.
        hourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
                alarmClock.setHour(newValue);
            }
        });

        minutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
                alarmClock.setMinute(newValue);
            }
        });
    }

    /**
     * Assign all day toggles to their on-checked events, attach text view, populate data
     */
    private void setupDayToggles() {
        this.repeatDescribe = (TextView) findViewById(R.id.repeat_describe);
        ToggleButton monToggle = (ToggleButton) findViewById(R.id.tog_btn_monday);
        ToggleButton tueToggle = (ToggleButton) findViewById(R.id.tog_btn_tuesday);
        ToggleButton wedToggle = (ToggleButton) findViewById(R.id.tog_btn_wednesday);
        ToggleButton thuToggle = (ToggleButton) findViewById(R.id.tog_btn_thursday);
        ToggleButton friToggle = (ToggleButton) findViewById(R.id.tog_btn_friday);
        ToggleButton satToggle = (ToggleButton) findViewById(R.id.tog_btn_saturday);
        ToggleButton sunToggle = (ToggleButton) findViewById(R.id.tog_btn_sunday);

        monToggle.setOnCheckedChangeListener(this);
        tueToggle.setOnCheckedChangeListener(this);
        wedToggle.setOnCheckedChangeListener(this);
        thuToggle.setOnCheckedChangeListener(this);
        friToggle.setOnCheckedChangeListener(this);
        satToggle.setOnCheckedChangeListener(this);
        sunToggle.setOnCheckedChangeListener(this);

        repeatBuilder = new StringBuilder();
        selectedDays = new TreeMap<>();

        // Restores the toggles from the saved weeks string; because the listeners and the two
        // collections above are already in place, each setChecked(true) that changes a toggle
        // fires onCheckedChanged, which refills selectedDays and rewrites the summary and weeks.
        // With weeks null, as for a new alarm, no toggle is checked and the summary text is left
        // as the layout set it.
        final String weeks = alarmClock.getWeeks();
        if (weeks != null) {
            // split drops trailing empty pieces, so a stored "2,4," yields just "2" and "4"; a
            // piece that is not a number makes parseInt throw, and numbers outside 1 to 7 fall to
            // the default case and are ignored.
            String[] days = weeks.split(",");
            for (String day : days) {
                int numDay = Integer.parseInt(day);
                // Stored numbers follow Calendar order, so 1 is Sunday and 2 is Monday, unlike the
                // selectedDays keys.
                switch (numDay) {
                    case 1:
                        sunToggle.setChecked(true);
                        break;
                    case 2:
                        monToggle.setChecked(true);
                        break;
                    case 3:
                        tueToggle.setChecked(true);
                        break;
                    case 4:
                        wedToggle.setChecked(true);
                        break;
                    case 5:
                        thuToggle.setChecked(true);
                        break;
                    case 6:
                        friToggle.setChecked(true);
                        break;
                    case 7:
                        satToggle.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void setupAcceptButton() {
        Button acceptBtn = (Button) findViewById(R.id.action_accept);
        acceptBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent resultIntent;
        switch (view.getId()) {
            case R.id.action_accept:
                resultIntent = new Intent();
                // Uses the same "alarm_clock" key that loadPlanFromIntent reads.
                resultIntent.putExtra("alarm_clock", alarmClock);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    // Keys 1 (Monday) to 7 (Sunday) keep the summary ordered from Monday
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Every branch sets its flag, adds or removes only its own day in selectedDays, then
        // rebuilds everything; e.g. unchecking Tuesday from Monday, Tuesday and Wednesday leaves
        // keys 1 and 3.
        switch (compoundButton.getId()) {
            case R.id.tog_btn_monday:
                if (isChecked) {
                    mondaySelected = true;
                    selectedDays.put(1, getString(R.string.monday));
                    updateRepeatSummary();
                } else {
                    mondaySelected = false;
                    selectedDays.remove(1);
                    updateRepeatSummary();
                }
                break;
            case R.id.tog_btn_tuesday:
                if (isChecked) {
                    tuesdaySelected = true;
                    selectedDays.put(2, getString(R.string.tuesday));
                    updateRepeatSummary();
                } else {
                    tuesdaySelected = false;
                    selectedDays.remove(2);
                    updateRepeatSummary();
                }
                break;
            case R.id.tog_btn_wednesday:
                if (isChecked) {
                    wednesdaySelected = true;
                    selectedDays.put(3, getString(R.string.wednesday));
                    updateRepeatSummary();
                } else {
                    wednesdaySelected = false;
                    selectedDays.remove(3);
                    updateRepeatSummary();
                }
                break;
            case R.id.tog_btn_thursday:
                if (isChecked) {
                    thursdaySelected = true;
                    selectedDays.put(4, getString(R.string.thursday));
                    updateRepeatSummary();
                } else {
                    thursdaySelected = false;
                    selectedDays.remove(4);
                    updateRepeatSummary();
                }
                break;
            case R.id.tog_btn_friday:
                if (isChecked) {
                    fridaySelected = true;
                    selectedDays.put(5, getString(R.string.friday));
                    updateRepeatSummary();
                } else {
                    fridaySelected = false;
                    selectedDays.remove(5);
                    updateRepeatSummary();
                }
                break;
            case R.id.tog_btn_saturday:
                if (isChecked) {
                    saturdaySelected = true;
                    selectedDays.put(6, getString(R.string.saturday));
                    updateRepeatSummary();
                } else {
                    saturdaySelected = false;
                    selectedDays.remove(6);
                    updateRepeatSummary();
                }
                break;
            case R.id.tog_btn_sunday:
                if (isChecked) {
                    sundaySelected = true;
                    selectedDays.put(7, getString(R.string.sunday));
                    updateRepeatSummary();
                } else {
                    sundaySelected = false;
                    selectedDays.remove(7);
                    updateRepeatSummary();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates repeat text view depending on the days selected
     */
    private void updateRepeatSummary() {
        // Named patterns are tested first, in the order every day, weekdays only, weekend only,
        // none; each sets the summary text, repeat label and weeks string and returns, so only a
        // mix matching none of them reaches the custom branch. The & operators unbox the Boolean
        // flags and evaluate every operand.
        if (mondaySelected & tuesdaySelected & wednesdaySelected & thursdaySelected & fridaySelected & saturdaySelected & sundaySelected) {
            repeatDescribe.setText(getResources().getString(R.string.every_day));
            alarmClock.setRepeat(getString(R.string.every_day));
            alarmClock.setWeeks("2,3,4,5,6,7,1");
            return;
        } else {
            if (mondaySelected & tuesdaySelected & wednesdaySelected & thursdaySelected & fridaySelected & !saturdaySelected & !sundaySelected) {
                repeatDescribe.setText(getString(R.string.week_day));
                alarmClock.setRepeat(getString(R.string.week_day));
                alarmClock.setWeeks("2,3,4,5,6");
                return;
            } else {
                if (!mondaySelected & !tuesdaySelected & !wednesdaySelected & !thursdaySelected & !fridaySelected & saturdaySelected & sundaySelected) {
                    repeatDescribe.setText(getString(R.string.week_end));
                    alarmClock.setRepeat(getString(R.string.week_end));
                    alarmClock.setWeeks("7,1");
                    return;
                } else {
                    if (!mondaySelected & !tuesdaySelected & !wednesdaySelected & !thursdaySelected & !fridaySelected & !saturdaySelected & !sundaySelected) {
                        repeatDescribe.setText(getString(R.string.repeat_once));
                        alarmClock.setRepeat(getResources().getString(R.string.repeat_once));
                        alarmClock.setWeeks(null);
                        return;
                    } else {
                        // For a custom mix such as Monday and Wednesday, the loop writes Monday,
                        // separator, Wednesday, separator, and the setLength after it drops one
                        // character, which removes the trailing separator only when the caesura
                        // string is a single character.
                        repeatBuilder.setLength(0);
                        for (String s : selectedDays.values()) {
                            repeatBuilder.append(s).append(getResources().getString(R.string.caesura));
                        }
                        repeatBuilder.setLength(repeatBuilder.length() - 1);
                        repeatDescribe.setText(repeatBuilder.toString());

                        alarmClock.setRepeat(repeatBuilder.toString());

                        // The weeks string is rebuilt Monday first, each code followed by a comma,
                        // so Monday and Wednesday give "2,4," while the named patterns store no
                        // trailing comma; setupDayToggles reads both forms alike.
                        repeatBuilder.setLength(0);
                        if (mondaySelected) {
                            repeatBuilder.append("2,");
                        }
                        if (tuesdaySelected) {
                            repeatBuilder.append("3,");
                        }
                        if (wednesdaySelected) {
                            repeatBuilder.append("4,");
                        }
                        if (thursdaySelected) {
                            repeatBuilder.append("5,");
                        }
                        if (fridaySelected) {
                            repeatBuilder.append("6,");
                        }
                        if (saturdaySelected) {
                            repeatBuilder.append("7,");
                        }
                        if (sundaySelected) {
                            repeatBuilder.append("1,");
                        }

                        alarmClock.setWeeks(repeatBuilder.toString());
                    }
                }
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 10000 is handled, and the event is logged only if notification
        // listener access is enabled on return; all other results are ignored.
        if (requestCode == 10000) {
            if (AppHelper.isNotificationListenerEnabled(this)) {
                Analytics.getInstance(this)
                         .logEvent("notification_listener_opened");
            }
        }
    }
}
