/*
 * Builds a report screen from stored workout and weight records: a ten-day calorie chart, a weight
 * trend chart, the current, heaviest and lightest weights, and a BMI value with five category
 * icons. initData binds the views, initViews opens the database and builds both charts, and
 * onVisible reloads the records, recomputes BMI, refreshes the charts and requests a native ad for
 * non-paying users at most once per 15 minutes. Records are keyed by yyyyMMdd integers, so the
 * latest date and chronological order come from plain integer comparison. Both input dialogs end
 * in saveWeight, which updates the in-memory map, the database, the stored height and the
 * on-screen values together. Charts are created and refreshed only on API 18 and above.
 */
package com.zalvirel.workout.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a.c.d;
import com.a.a.a.d.i;
import com.a.a.a.e.m;
import com.a.a.a.e.o;
import com.a.a.a.e.p;
import com.a.a.a.e.q;
import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.analytics.Analytics;
import com.zalvirel.workout.db.WorkoutDatabase;
import com.zalvirel.workout.info.TrainRecord;
import com.zalvirel.workout.log.Logger;
import com.zalvirel.workout.myBase.LazyFragment;
import com.zalvirel.workout.plugin.InputDialog;
import com.zalvirel.workout.plugin.WeightInputDialog;
import com.zalvirel.workout.plugin.listener.OnWeightSaveListener;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.util.WeightChartData;
import com.inner.adsdk.AdManager;
import com.inner.adsdk.AdRequest;
import com.inner.adsdk.listener.AdListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click listener itself, so the edit-BMI button and the add-weight layout share the
 * one onClick dispatcher at the end of the class.
 */
public class BmiReportFragment extends LazyFragment implements View.OnClickListener {

    private final String logTag = BmiReportFragment.class.getSimpleName();

    /**
     * The five BMI icons are all reset to their plain image in showBmi, and then at most one of
     * them is switched to its highlighted image.
     */
    private ImageView bmiIcon1;// BMI偏瘦的图标
    private ImageView bmiIcon2;// BMI标准的图标
    private ImageView bmiIcon3;// BMI偏重的图标
    private ImageView bmiIcon4;// BMI肥胖图标
    private ImageView bmiIcon5;// BMI超级重图标

    private Button bmiEditButton;             //BMI修改按钮
    private TextView bmiUnit;                 //BMI单位
    private TextView bmiValue;                 //BMI值
    private RelativeLayout addWeightLayout;// 添加体重布局
    private RelativeLayout weightChartGroup;// 体重图表布局对象
    private RelativeLayout reportChartGroup;// 报告图表布局对象
    private TextView currentWeightText; // 当前体重值对象
    private TextView heaviestWeightText; // 最重的体重
    private TextView lightestWeightText; // 最轻的体重

    /**
     * Assigned in initViews from WorkoutDatabase.getInstance; every load and save goes through it,
     * so no record loading may run before initViews.
     */
    private WorkoutDatabase weightRepository;

    // 体重图表最多显示的点数
    private final int maxChartPoints = 30;
    // 最新体重记录的日期
    private int latestDateKey = 0;
    /**
     * Weight stored under latestDateKey; it stays 0 until a record is found or saved, and showBmi
     * then computes a BMI of 0, which leaves every icon plain.
     */
    private float latestWeight = 0;
    /**
     * minWeight and maxWeight are recomputed by createWeightData on each weight-chart build, where
     * 0 means no record has been seen.
     */
    private float minWeight = 0; // 最轻的体重
    private float maxWeight = 0; // 最重的体重
    private float averageWeight = 0; // 平均体重
    /**
     * A yyyyMMdd string parsed as an int keeps date order, because a later day always gives a
     * larger key; the keys follow the device's default time zone.
     */
    private SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    /**
     * Set from the clock on every loadWeightData call.
     */
    private int currentYear;
    // 用于显示的年份
    private int chartYear;

    /**
     * Key of the current day; the BMI dialog saves its weight under this key.
     */
    private int todayKey;
    private float bmi = 0; // BMI值

    /**
     * The code checks for null before use, so a null list is treated as no workouts.
     */
    private List<TrainRecord> workoutRecords;// 锻炼记录集合
    /**
     * Weight in kg per yyyyMMdd key; null is treated as no records, and saveWeight creates the map
     * on the first save.
     */
    private Map<Integer, Float> weightRecords;//体重记录
    // 图表的边距
    private final int chartPadding = 10;

    /**
     * Day key mapped to that day's summed kcal, rebuilt from workoutRecords by buildDayTotals.
     */
    private HashMap<Integer, Integer> dayTotals = new HashMap<>();


    // bmi 身高值
    private int height = 0;
    /**
     * Filled from WeightChartData in configureWeightChart.
     */
    private int[] daysInMonth;
    private int daysInYear;

    private WeightChartData weightChartData;

    private String[] dayLabelTexts;

    private final float chartSpacing = 0.5f;
    /**
     * 0 means no ad has been requested since initViews, which forces a request on the next
     * onVisible.
     */
    private long lastAdTime = 0;
    // 柱状图对象
    protected d reportChart;
    private d weightChart;
    /**
     * Report-chart slot (1 to 10) mapped to the day-of-month text shown under it, rebuilt by
     * createReportData.
     */
    private HashMap<Integer, String> dayLabels = new HashMap<>();

    /**
     * Container that receives the native ad once it has loaded.
     */
    private ViewGroup nativeAdLayout; // 原生广告容器对象

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_layout;
    }

    /**
     * Binds every view and registers this fragment as the click listener; initViews and onVisible
     * write into these views, so this step has to run first.
     */
    @Override
    public void initData() {
        addWeightLayout = findView(R.id.add_weight);
        addWeightLayout.setOnClickListener(this);
        weightChartGroup = findView(R.id.weight_chart_group);
        reportChartGroup = findView(R.id.report_chart_group);
        bmiEditButton = findView(R.id.bmi_edit);
        bmiEditButton.setOnClickListener(this);
        currentWeightText = findView(R.id.current_weight_text);
        heaviestWeightText = findView(R.id.heaviest_weight_text);
        lightestWeightText = findView(R.id.lightest_weight_text);
        nativeAdLayout = findView(R.id.report_native_ad_layout);

        bmiIcon1 = findView(R.id.bmi_1);
        bmiIcon2 = findView(R.id.bmi_2);
        bmiIcon3 = findView(R.id.bmi_3);
        bmiIcon4 = findView(R.id.bmi_4);
        bmiIcon5 = findView(R.id.bmi_5);
        bmiUnit = findView(R.id.bmi_unit);
        bmiValue = findView(R.id.bmi_value);
    }

    @Override
    public void initViews() {
        // The repository must exist before loadWeightData, which reads both workouts and weights
        // through it.
        weightRepository = WorkoutDatabase.getInstance(getActivity());
        // The load has to come before refreshBmi, because refreshBmi reads the latestWeight and
        // height that the load sets.
        loadWeightData();
        refreshBmi();
        // Below API 18 neither chart is created, and every later chart refresh is guarded by the
        // same check, so both chart fields stay null there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setupWeightChart();
            setupReportChart();
        }

        // Clearing the stamp makes the first onVisible after setup request an ad.
        lastAdTime = 0;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        Analytics.getInstance(getActivity()).logEvent("report_show");
        // Reloads on every show, so records saved elsewhere since the last show appear in both
        // charts and in the BMI.
        loadWeightData();
        refreshBmi();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            refreshWeightChart();
            refreshReportChart();
        }

        // 15 * 60 * 1000 = 900000 ms. Shown again after 10 minutes, no request is made; after 16
        // minutes, a new request is made.
        if (lastAdTime == 0 || System.currentTimeMillis() - lastAdTime > 15 * 60 * 1000) {
            // The preference defaults to false, so only users with that flag set skip the ad; the
            // stamp is updated either way, so the check is not repeated within the window.
            if (!AppHelper.getBooleanWithDefault(getContext(),"sp_pay_user",false)){
                Logger.verbose("REMOVE","isVip and remove ad "+AppHelper.getBoolean(getContext(),"sp_pay_user"));
                loadNativeAd();
            }
            lastAdTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sums kcal per calendar day. For example, two workouts on the same day of 120 and 80 kcal
     * leave that day's key mapped to 200.
     */
    private void buildDayTotals() {
        dayTotals.clear();
        if (workoutRecords != null) {
            Calendar cal = Calendar.getInstance();
            for (TrainRecord entry : workoutRecords) {
                cal.setTimeInMillis(entry.getTimeMillis());
                // Each workout timestamp is reduced to its local yyyyMMdd key, so any times within
                // one day merge into one total.
                int dateKey = Integer.valueOf(dateKeyFormat.format(cal.getTime()));
                if (dayTotals.containsKey(dateKey)) {
                    dayTotals.put(dateKey, dayTotals.get(dateKey) + entry.getKcal());
                } else {
                    dayTotals.put(dateKey, entry.getKcal());
                }
            }
        }
    }

    // 加载体重的记录
    private void loadWeightData() {
        // Workouts are reloaded together with the weights, so the calorie totals and the weight
        // data always come from the same load.
        workoutRecords = weightRepository.getWorkouts();
        buildDayTotals();

        weightRecords = weightRepository.getWeights();
        Calendar calendar = Calendar.getInstance();
        // Recomputed on each load, so a fragment kept open past midnight saves the BMI dialog's
        // weight under the new day.
        todayKey = Integer.valueOf(dateKeyFormat.format(calendar.getTime()));
        currentYear = Integer.valueOf(yearFormat.format(calendar.getTime()));
        // chartYear is the year passed to the weight chart data, reset to the current year
        // on each load.
        chartYear = currentYear;

        // 获取身高
        height = AppHelper.getInt(getActivity(), "sp_height");
        // Scans for the largest key, which is the most recent date; latestDateKey is only ever
        // raised here, never lowered.
        if (weightRecords != null) {
            for (Map.Entry<Integer, Float> entry: weightRecords.entrySet()) {
                int dateKey = entry.getKey();
                if (dateKey > latestDateKey) {
                    latestDateKey = dateKey;
                }
            }
        }

        // 获取当前用户最新的体重
        if (weightRecords != null && weightRecords.containsKey(latestDateKey)) {
            // Set only when the map holds latestDateKey; otherwise latestWeight keeps its previous
            // value.
            latestWeight = weightRecords.get(latestDateKey);
            showCurrentWeight(latestWeight);
        }
    }

    // 刷新BMI指数
    private void refreshBmi() {
        // Uses the weight and height from the last load or save; a height of 0 leaves the BMI
        // views unchanged.
        showBmi(latestWeight, height);
    }

    /**
     * Replaces the report chart with a new instance sized to the dp_180 dimension, so repeated
     * setup never stacks two charts in the group.
     */
    private void setupReportChart() {
        // Detaches the previous instance, if there is one, before the field is overwritten.
        reportChartGroup.removeView(reportChart);
        reportChart = new d(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.dp_180)
        );
        reportChart.setLayoutParams(params);
        configureReportChart();
        // Index 0 makes the chart the first child of its group.
        reportChartGroup.addView(reportChart, 0);
    }

    /**
     * Applies the report chart's display settings, then loads the ten-day data from
     * createReportData.
     */
    private void configureReportChart() {
        reportChart.getDescription().d(false);
        reportChart.setBackgroundColor(Color.WHITE);
        reportChart.setDrawGridBackground(false);
        reportChart.setDoubleTapToZoomEnabled(false);
        reportChart.setScaleEnabled(false);
        reportChart.setDrawBorders(false);
        reportChart.setDragEnabled(false);
        reportChart.setScaleYEnabled(false);
        reportChart.getLegend().d(false);
        reportChart.getAxisRight().d(false);
        i yAxis = reportChart.getAxisLeft();
        yAxis.b(true);
        yAxis.a(false);
        yAxis.c(true);
        yAxis.b(0f);
        com.a.a.a.d.h xAxis = reportChart.getXAxis();
        xAxis.a(com.a.a.a.d.h.a_2.BOTTOM);
        xAxis.b(true);
        xAxis.a(false);
        xAxis.a(1f);
        xAxis.b(0.5f);
        xAxis.c(10.25f);
        xAxis.a(10);
        xAxis.c(true);
        // Each x value is truncated to an int and looked up in dayLabels; positions outside slots
        // 1 to 10 are labelled "0".
        xAxis.a(new com.a.a.a.f.d() { // 设置x的文字信息
            @Override
            public String a(float value, com.a.a.a.d.a_2 axis) {
                return getDayLabel((int)value);
            }
        });

        m data = new m();
        data.a(createReportData());
        reportChart.w();
        reportChart.setData(data);
    }

    /**
     * Rebuilds the data from dayTotals, so it shows new totals only after loadWeightData has run
     * buildDayTotals; invalidate then requests a redraw.
     */
    private void refreshReportChart() {
        m data = new m();
        data.a(createReportData());
        reportChart.w();
        reportChart.setData(data);
        reportChart.invalidate();
    }

    /**
     * Creates ten values, one per day, ending with today, each with the day's kcal total, and
     * records each slot's day-of-month label.
     */
    private com.a.a.a.e.a_2 createReportData() {
        ArrayList<com.a.a.a.e.c> yValues = new ArrayList<>();

        Calendar day = Calendar.getInstance();

        Integer currentMonth = Integer.valueOf(monthFormat.format(day.getTime()));

        dayLabels.clear();

        Calendar dt = Calendar.getInstance();
        // x runs from 10 down to 1 while the calendar steps back one day per pass, so slot 10 is
        // today and slot 1 is nine days earlier.
        for(int x = 10; x>0; x--){
            int dayKey = Integer.valueOf(dateKeyFormat.format(day.getTime()));
            int howMonth = Integer.valueOf(monthFormat.format(day.getTime()));
            int dayOfMonth = Integer.valueOf(dayFormat.format(day.getTime()));
            int dayTotal = getDayTotal(dayKey);

            // The step back comes after that day's values are read, so the first pass uses today.
            day.add(Calendar.DAY_OF_YEAR, -1);
            dayLabels.put(x, String.valueOf(dayOfMonth));
            // Days with no workout get a total of 0 from getDayTotal.
            yValues.add(new com.a.a.a.e.c(x, dayTotal));
        }

        com.a.a.a.e.b_2 barDataSet = new com.a.a.a.e.b_2(yValues, "");
        barDataSet.c(false);
        // One colour from R.color.report_chart_bg is used for every slot.
        barDataSet.a(new int[] { getActivity().getResources().getColor(R.color.report_chart_bg) });

        ArrayList<com.a.a.a.h.b.a_2> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        com.a.a.a.e.a_2 barData = new com.a.a.a.e.a_2(dataSets);
        barData.a(false);
        barData.a(0.5f);
        return barData;
    }

    /**
     * Returns "0" for any slot that has no label.
     */
    private String getDayLabel(int index) {
        return dayLabels.containsKey(index) ? dayLabels.get(index) : "0";
    }
    /**
     * A day with no recorded workout counts as 0 kcal.
     */
    private int getDayTotal(int dateKey) {
        return dayTotals.containsKey(dateKey) ? dayTotals.get(dateKey) : 0;
    }

    /**
     * Replaces the weight chart with a new instance, configures it for chartYear, and then passes
     * a position derived from today's day of the year.
     */
    private void setupWeightChart() {
        weightChartGroup.removeView(weightChart);

        weightChart = new d(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.dp_180)
        );
        weightChart.setLayoutParams(params);
        configureWeightChart(chartYear);
        weightChartGroup.addView(weightChart, 0);
        int todayXValue = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int leftXValue = (todayXValue - 20) < 0 ? (todayXValue - 1) : 20;
        // With day of year 100, leftXValue is 20 and 79 is passed. With day 5, 5 - 20 is negative,
        // so leftXValue is 4 and 0 is passed.
        weightChart.a(todayXValue - leftXValue - 1);
    }

    /**
     * The parameter shadows the currentYear field; setupWeightChart passes chartYear.
     */
    private void configureWeightChart(int currentYear) {
        weightChartData = new WeightChartData(currentYear);
        daysInYear = weightChartData.getDaysInYear();
        daysInMonth = weightChartData.getDaysInMonth();
        dayLabelTexts = weightChartData.getDayLabels();

        // This local value, read from the dp_10 dimension resource, shadows the chartPadding field
        // of the same name.
        float chartPadding = getResources().getDimension(R.dimen.dp_10);
        weightChart.b(chartPadding, chartPadding, chartPadding, chartPadding);

        weightChart.getDescription().d(false);
        weightChart.setBackgroundColor(Color.WHITE);
        weightChart.setDrawGridBackground(false);
        weightChart.setDoubleTapToZoomEnabled(false);
        weightChart.setScaleEnabled(false);
        weightChart.setDrawBorders(false);
        weightChart.setDragEnabled(false);
        weightChart.setScaleYEnabled(false);
        weightChart.getLegend().d(false);
        weightChart.getAxisRight().d(false);
        i yAxis = weightChart.getAxisLeft();
        yAxis.b(true);
        yAxis.a(false);
        yAxis.c(false);
        com.a.a.a.d.h xAxis = weightChart.getXAxis();
        xAxis.a(com.a.a.a.d.h.a_2.BOTTOM);
        xAxis.b(true);
        xAxis.a(false);
        xAxis.a(1f);

        xAxis.b(0f);
        // 0 and maxChartPoints - 1 = 29 are the smallest and largest x values that
        // createWeightData can produce.
        xAxis.c(maxChartPoints - 1f);
        xAxis.c(false);

        m data = new m();
        // createWeightData sets the y range on weightChart's left axis, so weightChart must
        // already hold the new instance, as setupWeightChart ensures.
        data.a(createWeightData());
        weightChart.w();
        weightChart.setData(data);
    }

    // 显示当前的体重
    private void showCurrentWeight(float weight) {
        if (AppHelper.getInt(getActivity(), "sp_weight_and_height_unit") == 1) {
            currentWeightText.setText(weight + " KG");
        } else {
            currentWeightText.setText(Math.round(AppHelper.kgToLb(weight)) + " LB");
        }
    }

    // 显示最重的体重
    private void showHeaviestWeight(float weight) {
        if (AppHelper.getInt(getActivity(), "sp_weight_and_height_unit") == 1) {
            heaviestWeightText.setText(weight + " KG");
        } else {
            heaviestWeightText.setText(Math.round(AppHelper.kgToLb(weight)) + " LB");
        }
    }

    // 显示最轻的体重
    private void showLightestWeight(float weight) {
        if (AppHelper.getInt(getActivity(), "sp_weight_and_height_unit") == 1) {
            lightestWeightText.setText(weight + " KG");
        } else {
            lightestWeightText.setText(Math.round(AppHelper.kgToLb(weight)) + " LB");
        }
    }

    /**
     * Opens the weight-and-height dialog, saves its result under todayKey, and then refreshes the
     * three weight texts from the fields saveWeight and createWeightData update.
     */
    public void onEditBmiClick(View view) {
        try {
            InputDialog dlg = new InputDialog(getActivity());
            dlg.setInputCallback("SAVE", (dialog, weightKg, heightCm) -> {
                saveWeight(todayKey, weightKg, heightCm);
                showCurrentWeight(latestWeight);
                showHeaviestWeight(maxWeight);
                showLightestWeight(minWeight);
                return false;
            }).setNegativeButton("Cancel", (dialog, whichButton) -> dialog.dismiss());
            dlg.show();
            // The current weight and height are loaded into the dialog only after show() has been
            // called.
            dlg.setValues(latestWeight, height);
        }catch (Exception e){
            // Any exception raised while building or showing the dialog is logged and the dialog
            // is not shown.
            Logger.error(logTag,"error info: "+e.toString());
        }
    }

    /**
     * Opens the dated weight dialog; its listener passes height 0, so saveWeight keeps the stored
     * height.
     */
    public void onAddWeightClick(View view) {
        try {
            WeightInputDialog dlg = new WeightInputDialog(getActivity());
            dlg.setPositiveButton("SAVE", new OnWeightSaveListener() {
                @Override
                public boolean onSave(android.support.v7.app.AlertDialog dialog, String date, float weightKg) {
                    // The date string is parsed as a yyyyMMdd integer key, the same format used by
                    // loadWeightData.
                    saveWeight(Integer.valueOf(date), weightKg, 0);
                    return false;
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int whichButton) {
                    dialogInterface.dismiss();
                }
            });
            dlg.show();
            // Hands the current in-memory map to the dialog after it is shown.
            dlg.setWeightData(weightRecords);
        }catch (Exception e){
            Logger.error(logTag,"error info: "+e.toString());
        }
    }


    /**
     * Same date with a nearly equal weight and no new height returns without any change. A
     * different weight is written to the database and the map, and it moves latestWeight if its
     * date is the latest. A new non-zero height is then stored, and BMI is recomputed.
     */
    private void saveWeight(int dateKey, float newWeight, int heightValue) {
        // 1:体重不变时，身高也不变则无需更新
        if (weightRecords != null && weightRecords.containsKey(dateKey)
                && isApproximatelyEqual(newWeight, weightRecords.get(dateKey))) {
            // A height of 0 means no height was given; the int heights are compared through the
            // float helper.
            if (isApproximatelyEqual(heightValue, 0) || isApproximatelyEqual(heightValue, this.height)) {
                return;
            }
        } else {
            // 保存体重
            weightRepository.saveWeight(dateKey, newWeight);
            // Creates the map on the first save when loading returned null.
            if (weightRecords == null) {
                weightRecords = new HashMap<>();
            }

            weightRecords.put(dateKey, newWeight);
            // >= lets a re-save on the latest date replace latestWeight; an older date changes
            // only the chart.
            if (dateKey >= latestDateKey) {
                latestDateKey = dateKey;
                latestWeight = newWeight;
                showCurrentWeight(latestWeight);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                refreshWeightChart();
            }
        }

        //2:修改身高，写到Sp,显示,给SP写数据
        if (heightValue != 0 && heightValue != height) {
            // Writes the new height to the sp_height preference, which loadWeightData reads back.
            height = heightValue;
            AppHelper.putInt(getActivity(), "sp_height", height);
        }

        // 3:计算BMI,并显示BMI
        showBmi(latestWeight, height);
    }

    /**
     * Rebuilds the weight data from weightRecords, which also refreshes the heaviest and lightest
     * texts and the y range, then requests a redraw.
     */
    private void refreshWeightChart() {
        m data = new m();
        data.a(createWeightData());
        weightChart.w();
        weightChart.setData(data);
        weightChart.invalidate();
    }

    // 更新BMI的显示
    private void showBmi(float weight, float heightCentimeter) {
        // 身高:cm, 体重:kg
        if (!isApproximatelyEqual(heightCentimeter, 0)) {
            // 身高cm to m
            float heightMeter = heightCentimeter / 100f;
            // 计算ＢＭＩ的公式
            bmi = weight / (heightMeter * heightMeter);

            // 隐藏BMI单位
            bmiUnit.setVisibility(View.INVISIBLE);

            // 设置值的显示格式
            DecimalFormat bmiFormat = new DecimalFormat(".0");//格式化
            // The ".0" pattern keeps one decimal: 70 kg at 175 cm gives 70 / 1.75² ≈ 22.857, shown
            // as ": 22.9".
            String bmiText = bmiFormat.format(bmi);
            // 显示BMI值
            bmiValue.setText(": "+bmiText);

            // 默认图标
            bmiIcon1.setImageResource(R.mipmap.ic_bmi_1);
            // Every icon is reset first, so a highlight from an earlier BMI never remains.
            bmiIcon2.setImageResource(R.mipmap.ic_bmi_2);
            bmiIcon3.setImageResource(R.mipmap.ic_bmi_3);
            bmiIcon4.setImageResource(R.mipmap.ic_bmi_4);
            bmiIcon5.setImageResource(R.mipmap.ic_bmi_5);
            // 下面条件设置BMI上色
            if (!AppHelper.floatsNearlyEqual(bmi,0f)) {
                // Bands: below 18.5, below 24.5, below 30.5, below 40, and 40 or above. For
                // example, 22.9 highlights the second icon and 31 highlights the fourth.
                if (bmi < 18.5) {
                    // 偏瘦
                    bmiIcon1.setImageResource(R.mipmap.ic_bmi_1_highlight);
                } else if (bmi < 24.5) {
                    // 正常
                    bmiIcon2.setImageResource(R.mipmap.ic_bmi_2_highlight);
                } else if (bmi < 30.5) {
                    // 偏胖
                    bmiIcon3.setImageResource(R.mipmap.ic_bmi_3_highlight);
                } else if (bmi < 40f) {
                    // 肥胖
                    bmiIcon4.setImageResource(R.mipmap.ic_bmi_4_highlight);
                } else if (bmi >= 40f) {
                    // 肥胖：>　４０
                    bmiIcon5.setImageResource(R.mipmap.ic_bmi_5_highlight);
                }
            }
        }
    }

    // 判断两个值是否相等
    private boolean isApproximatelyEqual(float value1, float value2) {
        // Treats values that differ by less than 0.000001 as equal; this is also used to test for
        // an unset 0.
        return Math.abs(value1 - value2) < 0.000001f;
    }

    // 构建体重的图表数据
    private p createWeightData() {
        // Reset on each build, so the extremes reflect only the current map and not deleted or
        // older values.
        minWeight = 0;
        maxWeight = 0;
        // An int running total, so each addition drops the fractional part of the sum.
        int weightTotal = 0;
        int weightCount = 0;
        List<Integer> dateKeys = new ArrayList<>();

        // 图标数据
        p chartData = new p();

        // 最后一个数据点
        ArrayList<o> lastPointEntries = new ArrayList<>();
        // 一条体重设置数据
        ArrayList<o> lineEntries = new ArrayList<>();
        if (weightRecords != null) {
            for (Map.Entry<Integer, Float> entry: weightRecords.entrySet()) {
                Integer recordDateKey = entry.getKey();
                Float weightValue = entry.getValue();

                // 如果是第一个值，或者次值小于最小值：更新最小值
                if (isApproximatelyEqual(minWeight, 0) || minWeight > weightValue) {
                    // 0 stands for unset, so the first record always becomes the minimum.
                    minWeight = weightValue;
                }

                // 如果此值大于最大值：更新最大值
                if (maxWeight < weightValue) {
                    maxWeight = weightValue;
                }

                // 累计体重(把多个值累加起来)
                weightTotal = (int) (weightValue + weightTotal);
                // 初始化体重记录(统计体重记录的数量)
                weightCount += 1;
                // Keys are collected first and then sorted, since the map's iteration order is not
                // chronological.
                dateKeys.add(recordDateKey);
            }
        }
        // Ascending keys give chronological order, so the last index is the most recent record.
        Collections.sort(dateKeys);

        int dataCount = dateKeys.size();
        // 用于设定开始值(最大取maxChartPoints)
        int startIndex = (dataCount > maxChartPoints) ? (dataCount - maxChartPoints) : 0;
        // 最大的体重值
        float weightMax = -1;
        // 最小的体重值
        float weightMin = -1;
        // 取最近maxChartPoints条数据
        for (int index = startIndex; index < dataCount; index ++) {
            // dateKeys体重日期信息列表(就是存储于数据库中的日期)
            float value = weightRecords.get(dateKeys.get(index));
            // -1 marks unset, so the first plotted weight initialises both weightMax and
            // weightMin.
            if (weightMax < 0 || weightMax < value) {
                weightMax = value;
            }
            if (weightMin < 0 || weightMin > value) {
                weightMin = value;
            }

            // x是顺序值，y是体重值
            lineEntries.add(new o(index - startIndex, value));
            // 最后一个数据点单独标记
            if(index == (dataCount - 1)){
                // Only the most recent record goes into this second list, giving it its own
                // separately styled set.
                lastPointEntries.add(new o(index - startIndex, value));
            }
        }

        // With no record the axis is sized around the default 70 kg point.
        if (weightMax < 0) {
            // With no plotted record, the y range is centred on 70 kg.
            weightMax = weightMin = 70f;
        }

        // The spread is truncated, divided by 5, rounded up to a step of 5 and doubled. For a
        // maximum of 72.4 and a minimum of 68.0, (4 / 5 + 1) * 5 * 2 = 10, so the range is 65.2 to
        // 75.2; a spread of 12 gives a span of 30.
        int ySpan = ((int) (weightMax - weightMin)/5 + 1) * 5 * 2;
        float chartMax = (weightMax + weightMin)/2f + ySpan/2f;
        float chartMin = (weightMax + weightMin)/2f - ySpan/2f;
        // The lower end is clamped to 30 and the upper end to 300, whatever the recorded weights
        // are.
        if(chartMin < 30f){
            chartMin = 30f;
        }

        if(chartMax > 300f){
            chartMax = 300f;
        }

        // Writes the computed range onto the weight chart's left axis as a side effect of building
        // the data.
        i yAxis = weightChart.getAxisLeft();
        yAxis.c(chartMax);
        yAxis.b(chartMin);

        // 计算体重的平均值
        if (weightCount != 0) {
            // Only updated when at least one record exists; otherwise the previous average is
            // kept.
            averageWeight = weightTotal / weightCount;
        }

        // 最轻的体重
        if (!isApproximatelyEqual(minWeight, 0)) { // 数据库体重记录信息中有体重记录
            // 显示最轻的体重
            showLightestWeight(minWeight);
        }

        // 最重的体重
        if (!isApproximatelyEqual(maxWeight, 0)) { // 数据库体重记录信息中有体重记录
            // 显示最重的体重
            showHeaviestWeight(maxWeight);
        }

        // 没有记录的时候：初始值
        if(weightRecords == null){
            // A null map plots a single point of 70 kg at x 0; an empty map plots nothing.
            lineEntries.add(new o(0, 70f));
        }

        // 用于填充区域
        q weightSet = new q(lineEntries, getResources().getString(R.string.weight_txt));
        weightSet.a(false);
        weightSet.b(false);
        weightSet.d(false);
        weightSet.f(true);
        weightSet.e(false);
        weightSet.a(q.a_2.HORIZONTAL_BEZIER);
        weightSet.b(1.5f);
        weightSet.b(getResources().getColor(R.color.chart_line));
        weightSet.a(getResources().getDrawable(R.drawable.chart_bg));
        weightSet.a(i.a_2.LEFT);
        chartData.a(weightSet);

        // 标记最后一个点
        if(lastPointEntries.size() > 0){
            // Separate set holding only the most recent point, coloured with R.color.chart_line.
            q pointSet = new q(lastPointEntries, "");
            pointSet.d(true);
            pointSet.a(false);
            pointSet.b(false);
            pointSet.f(false);
            pointSet.e(true);
            pointSet.f(getResources().getColor(R.color.chart_line));
            pointSet.a(q.a_2.HORIZONTAL_BEZIER);
            pointSet.a(i.a_2.LEFT);
            chartData.a(pointSet);
        }

        return chartData;
    }

    // 请求广告
    private void loadNativeAd() {
        // Builds a request for a native ad card, mapping its title, subtitle, icon, action, image,
        // choices and media views to ids in ad_common_native_card_small.
        AdRequest.AdRequestBuilder adRequestBuilder = new AdRequest.AdRequestBuilder();
        adRequestBuilder.addSource("admob", 1002);
        adRequestBuilder.setLayout("common", R.layout.ad_common_native_card_small);//广告布局
        adRequestBuilder.setTitleId("common", R.id.common_title);//标题
        adRequestBuilder.setSubTitleId("common", R.id.common_sub_title);//副标题
        adRequestBuilder.setIconId("common", R.id.common_icon);//图标
        adRequestBuilder.setActionId("common", R.id.common_action_btn);//行动按钮
        adRequestBuilder.setImageId("common", R.id.common_image_cover);
        adRequestBuilder.setAdChoicesId("common", R.id.common_ad_choices_container);//ad choice容器
        adRequestBuilder.setMediaId("common", R.id.common_media_cover);//Admob媒体视频
        AdRequest adRequest = adRequestBuilder.build();
        // Requests the "Report_bottom" slot; the ad is shown only from the loaded callback.
        AdManager.get(getActivity()).loadAd("Report_bottom", adRequest, new AdListener() {
            @Override
            public void onAdLoaded(String key, String adType, String adId) {
                // Places the loaded ad into nativeAdLayout using the key supplied by the callback.
                AdManager.get(getActivity()).showAd(key, nativeAdLayout);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Logs an analytics event for each known view id before opening its dialog; clicks from
        // other ids are ignored.
        int id =v.getId();
        if(id==R.id.bmi_edit){
            Analytics.getInstance(getActivity()).logEvent( "edit_bmi");
            onEditBmiClick(v);
        }else if (id==R.id.add_weight){
            Analytics.getInstance(getActivity()).logEvent("add_weight");
            onAddWeightClick(v);
        }
    }
}
