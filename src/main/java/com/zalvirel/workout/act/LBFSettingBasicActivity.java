/*
 * Runs a first-run profile setup. The user picks a height and a weight on two rulers, in either
 * centimetres and kilograms or inches and pounds, and ticks the privacy agreement. Ruler changes
 * go to displayHeight and displayWeight, which keep heightValue and weightValue in the active
 * unit. On confirm, submitSettings stores a default alarm, converts the values to centimetres and
 * kilograms, saves them with the unit code, clears the sp_is_first flag that LBFSplashActivity
 * reads, and opens the home screen.
 */
package com.zalvirel.workout.act;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.db.AlarmDatabase;
import com.zalvirel.workout.db.WorkoutDatabase;
import com.zalvirel.workout.info.AlarmClock;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.util.ToastUtil;
import com.zalvirel.workout.myBase.MyBaseActivity;
import com.zkk.view.rulerview.RulerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LBFSettingBasicActivity extends MyBaseActivity {


    /**
     * Despite their names, these rulers also carry inches and pounds when unitType is 2, because
     * initRulers gives them the values and bounds for whichever unit is active.
     */
    @BindView(R.id.awSetting_basic_ruler_height_cm_rulerView)
    RulerView heightCmRulerView;
    @BindView(R.id.awSetting_basic_ruler_weight_kg_rulerView)
    RulerView weightKgRulerView;


    @BindView(R.id.awSetting_basic_switch_kg_textView)
    TextView switchKgTextView;
    @BindView(R.id.awSetting_basic_switch_in_textView)
    TextView switchInTextView;
    @BindView(R.id.awSetting_basic_switch_bg_RelativeLayout)
    RelativeLayout switchBgRelativeLayout;


    @BindView(R.id.awSetting_basic_enter_button)
    TextView enterButton;
    @BindView(R.id.awSetting_basic_check_checkBox)
    CheckBox checkCheckBox;
    @BindView(R.id.tv_privacy_policy)
    TextView privacyPolicyTextView;
    @BindView(R.id.awSetting_basic_height_value_textView)
    TextView heightValueTextView;
    @BindView(R.id.awSetting_basic_height_value_IN_textView)
    TextView heightValueINTextView;
    @BindView(R.id.awSetting_basic_height_value_FT_textView)
    TextView heightValueFTTextView;
    @BindView(R.id.awSetting_basic_weight_value_KG_textView)
    TextView weightValueKGTextView;
    @BindView(R.id.awSetting_basic_weight_value_LBS_textView)
    TextView weightValueLBSTextView;

    @BindView(R.id.awSetting_basic_height_value_FTAndIN_layout)
    RelativeLayout heightValueFTAndINLayout;
    @BindView(R.id.awSetting_basic_height_CM_layout)
    RelativeLayout heightCMLayout;
    @BindView(R.id.awSetting_basic_weight_value_KG_layout)
    RelativeLayout weightKGLayout;
    @BindView(R.id.awSetting_basic_weight_LBS_layout)
    RelativeLayout weightLBSLayout;


    //单位
    //  SP VALUE 缺省 2 INCH LBS
    //  1、cm KG    2、IN LBS
    private int unitType = 2;

    //体重 KG 或 LBS
    private float weightValue = 55;

    //身高 CM 或 IN
    private float heightValue = 165;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_basic_layout;
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }

    @Override
    public void initViews() {

        // ButterKnife.bind fills every @BindView field through
        // LBFSettingBasicActivity_ViewBinding, so it must run before initRulers and the listeners
        // below use those views.
        ButterKnife.bind(this);

        initRulers();

        // Both unit buttons share switchUnit, which tells them apart by comparing the clicked view
        // with switchKgTextView.
        switchInTextView.setOnClickListener(view ->
                switchUnit(view));

        switchKgTextView.setOnClickListener(view ->
                switchUnit(view));


        enterButton.setOnClickListener(view -> submitSettings());
        checkCheckBox.setOnClickListener(view -> toggleAgreement());

        // setFlags replaces the whole flag set with underline only, so anti-aliasing has to be
        // turned back on afterwards; swapping these two lines would lose it.
        privacyPolicyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        privacyPolicyTextView.getPaint().setAntiAlias(true);  // 抗锯齿
        privacyPolicyTextView.setOnClickListener(view -> openPrivacyPolicy());
    }

    private void openPrivacyPolicy() {
        Uri uri = Uri.parse("https://policy.example/privacy");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Attaches the value listeners and loads both rulers for the active unit, then copies the
     * start values into the fields and labels. Every call resets the picks to their defaults, so a
     * unit switch discards whatever the user had chosen.
     */
    private void initRulers() {
        if (unitType == 2) {
            heightCmRulerView.setOnValueChangeListener(value -> displayHeight(value));
            weightKgRulerView.setOnValueChangeListener(value -> displayWeight(value));

            // 64.9605 is 165 × 0.3937, the factor that saveSettings divides by, so both modes open
            // on the same height; the weight starts at 55 kg passed through AppHelper.kgToLb.
            heightCmRulerView.a(64.9605f, 48, 300, 1);
            weightKgRulerView.a(AppHelper.kgToLb(55), AppHelper.kgToLb(30), AppHelper.kgToLb(300), 0.1f);

            heightValue = 64.9605f;
            weightValue = AppHelper.kgToLb(55);
        } else {
            heightCmRulerView.setOnValueChangeListener(value -> displayHeight(value));
            weightKgRulerView.setOnValueChangeListener(value -> displayWeight(value));

            heightCmRulerView.a(165, 50, 300, 1);
            weightKgRulerView.a(55, 30, 300, 0.1f);

            heightValue = 165;
            weightValue = 55;
        }

        displayHeight(heightValue);
        displayWeight(weightValue);

    }

    private void toggleAgreement() {
        boolean isChecked = checkCheckBox.isChecked();
        checkCheckBox.setChecked(isChecked);
    }

    /**
     * The kilogram button sets unitType 1 and shows the centimetre and kilogram panels; any other
     * view sets 2 and shows the feet-and-inches and pound panels. The chosen button gets black
     * text on setting_switch_bg, and the other gets the reverse. unitType is set before initRulers
     * because initRulers branches on it.
     */
    private void switchUnit(View view) {
        if (view == switchKgTextView) {
            unitType = 1;

            switchKgTextView.setTextColor(getResources().getColor(R.color.black));
            switchKgTextView.setBackgroundResource(R.drawable.setting_switch_bg);
            switchInTextView.setTextColor(getResources().getColor(R.color.setting_switch_bg));
            switchInTextView.setBackgroundResource(R.drawable.setting_switch_bg_white);

            heightCMLayout.setVisibility(View.VISIBLE);
            weightKGLayout.setVisibility(View.VISIBLE);
            heightValueFTAndINLayout.setVisibility(View.GONE);
            weightLBSLayout.setVisibility(View.GONE);

            initRulers();
        } else {
            unitType = 2;

            switchKgTextView.setTextColor(getResources().getColor(R.color.setting_switch_bg));
            switchKgTextView.setBackgroundResource(R.drawable.setting_switch_bg_white);
            switchInTextView.setTextColor(getResources().getColor(R.color.black));
            switchInTextView.setBackgroundResource(R.drawable.setting_switch_bg);

            heightCMLayout.setVisibility(View.GONE);
            weightKGLayout.setVisibility(View.GONE);
            heightValueFTAndINLayout.setVisibility(View.VISIBLE);
            weightLBSLayout.setVisibility(View.VISIBLE);

            initRulers();
        }
    }

    /**
     * Stores the ruler value in the current unit. In inch mode it is rounded and split: 64.9605
     * rounds to 65, which gives 65 / 12 = 5 feet and 65 % 12 = 5 inches. In centimetre mode the
     * float is shown as it is, for example 165.0.
     */
    private void displayHeight(float value) {
        heightValue = value;

        if (unitType == 2) {
            // in
            int intHeight = Math.round(value);

            int ft = intHeight / 12;
            int in = intHeight % 12;

            heightValueFTTextView.setText(ft + "");
            heightValueINTextView.setText(in + "");
        } else {
            heightValueTextView.setText(value + "");
        }

    }

    /**
     * The ".0" pattern keeps one decimal, so 55 shows as "55.0". Both labels get the same number,
     * but only the one in the panel that switchUnit made visible is seen.
     */
    private void displayWeight(float value) {

        weightValue = value;

        DecimalFormat df = new DecimalFormat(".0");

        weightValueKGTextView.setText(df.format(value) + "");
        weightValueLBSTextView.setText(df.format(value) + "");


    }

    /**
     * Adds one alarm that is stored switched off and set to 22:00, with vibration and ring enabled
     * and the every_day repeat label.
     */
    private void saveDefaultAlarm() {
        AlarmClock alarm = new AlarmClock();

        alarm.setOnOff(false);
        alarm.setRepeat(getString(R.string.every_day));
        alarm.setWeeks("2,3,4,5,6,7,1");
        alarm.setVibrate(true);
        alarm.setRing(true);
        alarm.setHour(22);
        alarm.setMinute(0);

        AlarmDatabase.getInstance().addAlarm(alarm);

    }

    /**
     * Nothing is saved and no screen opens unless the box is ticked; otherwise only a toast
     * appears.
     */
    private void submitSettings() {
        final boolean isChecked = checkCheckBox.isChecked();

        if (isChecked) {
            // 1、first alarm  2、save setting info
            saveDefaultAlarm();
            saveSettings();

            // 保存标识  下次不再进入到LBFSettingBasicActivity
            AppHelper.putBoolean(this, "sp_is_first", false);

            // 跳至主页
            startActivity(new Intent(this, LBFHomeActivity.class));
            // Closing this screen means back from home does not return here. With sp_is_first now
            // false, LBFSplashActivity goes straight to home next time.
            finish();

        } else {
            ToastUtil.show(this, "Please agree to Privacy Policy");
        }
    }

    /**
     * In inch mode the height is divided by 0.3937, so 65 in becomes about 165.1 cm, and pounds
     * pass through AppHelper.lbToKg. The weight goes to WorkoutDatabase keyed by today's date as a
     * yyyyMMdd integer, while the height and unitType go to preferences.
     */
    private void saveSettings() {
        float weightKgValue = 0;
        float heightCmValue = 0;
        if (unitType == 2) {
            // inch lb，换算为 cm kg
            heightCmValue = heightValue / 0.3937f;
            weightKgValue = AppHelper.lbToKg(weightValue);
        } else {
            // cm kg
            heightCmValue = heightValue;
            weightKgValue = weightValue;
        }
        // 以今天的日期保存体重
        int date = Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
        WorkoutDatabase.getInstance(this).saveWeight(date, weightKgValue);
        // The cast drops the fraction, so 165.1 is stored as 165.
        AppHelper.putInt(this, "sp_height", (int) heightCmValue);
        AppHelper.putInt(this, "sp_weight_and_height_unit", unitType);
    }
}
