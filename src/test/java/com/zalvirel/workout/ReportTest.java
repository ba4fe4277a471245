/*
 * Exercises the home screen's report tab: BMI from stored height and today's weight, the edit and
 * add-weight dialogs with their range checks, the kcal bar chart and the weight line chart. setUp
 * resets the WorkoutDatabase singleton and stores 170 cm, unit 1 and 65 kg for today, so every
 * test starts at BMI 22.5 (65 / 1.7² = 22.49). Charts are drawn into bitmaps under native graphics
 * and checked by pixel runs of a known colour. The last tests cover reads during concurrent writes
 * and WeightChartData's day labels.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zalvirel.workout.act.LBFHomeActivity;
import com.zalvirel.workout.db.WorkoutDatabase;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.util.WeightChartData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The Report tab (third tab of home): BMI, its dialogs, the weight and kcal charts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private WorkoutDatabase db;

    /** What setup stores: 170 cm, cm/kg, today's weight 65 kg. */
    @Before
    public void setUp() {
        // Cleared so each test's database is opened for its own application.
        WorkoutDatabase.instance = null;
        db = WorkoutDatabase.getInstance(context);
        AppHelper.putInt(context, "sp_height", 170);
        AppHelper.putInt(context, "sp_weight_and_height_unit", 1);
        // day() keys weights by an int of the form yyyyMMdd: 5 March 2024 is 20240305.
        db.saveWeight(day(0), 65f);
    }

    private static Calendar calendar(int daysAgo) {
        Calendar c = Calendar.getInstance();
        // add on DAY_OF_YEAR carries across month and year ends: 3 days before 2 January is 30
        // December of the year before.
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return c;
    }

    private static int day(int daysAgo) {
        return Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(calendar(daysAgo).getTime()));
    }

    private static Activity openReport() {
        Activity home = Robolectric.buildActivity(LBFHomeActivity.class).setup().get();
        // Idling after the tab click lets the report's posted work finish before its views are
        // read.
        home.findViewById(R.id.home_tab_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // getCreatedFromResId gives the mipmap the drawable was loaded from, so icons are compared
        // by resource id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Dialog click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills each field in order from values, then presses the positive button. The main test
     * resubmits one dialog after a refusal, which relies on a refused value leaving it open.
     */
    private static void submit(Dialog d, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) d.findViewById(ids[i])).setText(values[i]);
        }
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final int[] EDIT = {R.id.weight_editText, R.id.height_editText};
    private static final int[] ADD = {R.id.weight_editText};

    /** The chart a group holds, drawn at 480 x 180 px. */
    private static Bitmap draw(Activity a, int group) {
        // The chart is the group's first child. It is measured and laid out by hand at 480 x 180
        // px, since no window layout pass sizes it here.
        View chart = ((ViewGroup) a.findViewById(group)).getChildAt(0);
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 180);
        Bitmap bitmap = Bitmap.createBitmap(480, 180, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Heights of the runs of columns holding the colour, left to right. */
    private static List<Integer> bars(Bitmap b, int color) {
        // Walks the columns left to right. A bar is a run of columns holding the exact colour, and
        // its height is the largest count in any of its columns. A run reaching the right edge is
        // never added, since a run is closed only by an empty column.
        List<Integer> bars = new ArrayList<>();
        int run = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            int n = 0;
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
            if (n > 0) {
                run = Math.max(run, n);
            } else if (run > 0) {
                bars.add(run);
                run = 0;
            }
        }
        return bars;
    }

    /** Topmost row of the colour in a column (near-matching, for the smooth line). */
    private static int top(Bitmap b, int x, int color) {
        for (int y = 0; y < b.getHeight(); y++) {
            int p = b.getPixel(x, y);
            // Sums the red, green and blue differences and accepts under 60, so anti-aliased line
            // pixels still match; alpha is ignored. A pixel off by 20 in each channel sums to 60
            // and is refused.
            if (Math.abs((p >> 16 & 255) - (color >> 16 & 255)) + Math.abs((p >> 8 & 255) - (color >> 8 & 255))
                    + Math.abs((p & 255) - (color & 255)) < 60) {
                return y;
            }
        }
        return -1;
    }

    /** Clicks the calendar cell of the day, as a user does. */
    private static boolean pickDay(View view, CalendarDay day) throws Exception {
        // The calendar's cell class is matched by simple name, and its date is read through
        // getDate by reflection.
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // Only an enabled, visible cell for that date is clicked.
            if (view.isEnabled() && view.getVisibility() == View.VISIBLE && day.equals(getDate.invoke(view))) {
                return view.performClick();
            }
        } else if (view instanceof ViewGroup) {
            // Depth-first through the children, stopping at the first successful click.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pickDay(((ViewGroup) view).getChildAt(i), day)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void reportTabShowsBmiDialogsAndCharts() throws Exception {
        // The second argument is the kcal the bars show; the entry 12 days back falls outside the
        // ten-day chart.
        db.insertWorkout(calendar(0).getTimeInMillis(), 120, 600, "1");
        db.insertWorkout(calendar(3).getTimeInMillis(), 40, 300, "2");
        db.insertWorkout(calendar(3).getTimeInMillis(), 20, 300, "2");
        db.insertWorkout(calendar(12).getTimeInMillis(), 500, 900, "3");
        Activity a = openReport();
        assertEquals(": 22.5", text(a, R.id.bmi_value));
        assertEquals(R.mipmap.ic_bmi_2_highlight, icon(a, R.id.bmi_2));
        assertEquals(R.mipmap.ic_bmi_3, icon(a, R.id.bmi_3));
        assertEquals("65.0 KG", text(a, R.id.current_weight_text));

        // kcal bars of the last 10 days: today 120, three days ago 40 + 20, nothing older
        List<Integer> bars = bars(draw(a, R.id.report_chart_group), context.getResources().getColor(R.color.report_chart_bg));
        assertEquals(2, bars.size());
        // The older bar (40 + 20 = 60 kcal) must be half of today's 120 kcal bar, within 1.5 px.
        assertEquals(bars.get(1) / 2f, bars.get(0), 1.5f);

        Dialog edit = click(a, R.id.bmi_edit);
        // 25 kg is refused as a weight and 40 cm as a height, and neither stores anything; 80 kg
        // and 180 cm then pass.
        submit(edit, EDIT, "25", "170");
        assertEquals(context.getString(R.string.weight_invalid), ShadowToast.getTextOfLatestToast());
        submit(edit, EDIT, "80", "40");
        assertEquals(context.getString(R.string.height_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(65f, db.getWeights().get(day(0)), 0f);
        assertEquals(170, AppHelper.getInt(context, "sp_height"));
        submit(edit, EDIT, "80", "180");
        assertEquals(80f, db.getWeights().get(day(0)), 0f);
        assertEquals(180, AppHelper.getInt(context, "sp_height"));
        // 80 / 1.8² = 24.69, shown as 24.7, which moves the highlight to the third band.
        assertEquals(": 24.7", text(a, R.id.bmi_value));
        assertEquals(R.mipmap.ic_bmi_3_highlight, icon(a, R.id.bmi_3));

        // add-weight dialog: 90 kg on yesterday, picked on its calendar
        Dialog add = click(a, R.id.add_weight);
        MaterialCalendarView calendarView = add.findViewById(R.id.calendarView);
        // The calendar is first moved to yesterday's month, so its cell is shown even when today
        // is the first of a month.
        calendarView.setCurrentDate(CalendarDay.from(calendar(1)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pickDay(add.getWindow().getDecorView(), CalendarDay.from(calendar(1))));
        submit(add, ADD, "90");
        // Yesterday gets 90 kg while today's 80 kg stays; current reads today, and heaviest and
        // lightest cover both days.
        assertEquals(90f, db.getWeights().get(day(1)), 0f);
        assertEquals(80f, db.getWeights().get(day(0)), 0f);
        assertEquals("80.0 KG", text(a, R.id.current_weight_text));
        assertEquals("90.0 KG", text(a, R.id.heaviest_weight_text));
        assertEquals("80.0 KG", text(a, R.id.lightest_weight_text));
        // the line falls from yesterday's 90 (x = 0) to today's 80 (x = 1)
        Bitmap line = draw(a, R.id.weight_chart_group);
        int color = context.getResources().getColor(R.color.chart_line);
        int pad = (int) context.getResources().getDimension(R.dimen.dp_10);
        // The plot spans the width less dp_10 on each side, split into 29 steps; at a 10 px pad
        // that is 460 / 29 = 15 px.
        int step = (480 - 2 * pad) / 29;
        // These are the topmost line pixels 2 px inside x = 0 and x = 1. A smaller y is higher, so
        // the first must sit above the second for the line to fall.
        int first = top(line, pad + 2, color);
        assertTrue(first >= 0 && first < top(line, pad + step - 2, color));
    }

    @Test
    public void inLbWeightsShowInPoundsAndDialogConverts() {
        // Unit 2 shows pounds: 65 kg reads 143 LB, as 65 × 2.2046 = 143.3 is shown in whole
        // pounds.
        AppHelper.putInt(context, "sp_weight_and_height_unit", 2);
        Activity a = openReport();
        assertEquals("143 LB", text(a, R.id.current_weight_text));
        Dialog edit = click(a, R.id.bmi_edit);
        // 154 LB is expected to store about 69.9 kg (154 / 2.2046 = 69.85, to one decimal). 5 ft
        // 11 in (71 in × 2.54 = 180.3 cm) is expected to store 180.
        submit(edit, new int[]{R.id.weight_editText, R.id.ft_editText, R.id.in_editText}, "154", "5", "11");
        assertEquals(69.9f, db.getWeights().get(day(0)), 0.001f);
        assertEquals(180, AppHelper.getInt(context, "sp_height"));
        assertEquals("154 LB", text(a, R.id.current_weight_text));
    }

    @Test
    public void bmiBandsPickTheirIcon() {
        // At 170 cm these give BMIs of about 17.3, 32.9 and 41.5, one each in bands 1, 4 and 5,
        // with band 2 left plain each time.
        float[] weights = {50f, 95f, 120f};
        int[] icons = {R.id.bmi_1, R.id.bmi_4, R.id.bmi_5};
        int[] highlights = {R.mipmap.ic_bmi_1_highlight, R.mipmap.ic_bmi_4_highlight, R.mipmap.ic_bmi_5_highlight};
        for (int i = 0; i < weights.length; i++) {
            // A save on the same day replaces the value, so each pass reopens the report with only
            // the new weight.
            db.saveWeight(day(0), weights[i]);
            Activity a = openReport();
            assertEquals(highlights[i], icon(a, icons[i]));
            assertEquals(R.mipmap.ic_bmi_2, icon(a, R.id.bmi_2));
        }
    }

    @Test
    public void addWeightRefusesOutOfRangeAndStoresNothing() {
        Activity a = openReport();
        // 301 kg is refused, and the table keeps only setUp's one entry.
        submit(click(a, R.id.add_weight), ADD, "301");
        assertEquals(context.getString(R.string.weight_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getWeights().size());
        assertEquals(65f, db.getWeights().get(day(0)), 0f);
    }

    @Test
    public void enterKeySubmitsEachDialogOnce() {
        Activity a = openReport();
        for (int id : new int[]{R.id.bmi_edit, R.id.add_weight}) {
            Dialog d = click(a, id);
            ((EditText) d.findViewById(R.id.weight_editText)).setText("301");
            int shown = ShadowToast.shownToastCount();
            // A down and an up of Enter together must give exactly one refusal toast, so each
            // dialog submits on only one of the two events.
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            assertEquals(shown + 1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void weightsReadWhileAnotherThreadSavesWorkouts() throws Exception {
        List<Throwable> failures = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A throw on this thread would not fail the test by itself, so it is collected and checked
        // after join.
        Thread writer = new Thread(() -> {
            try {
                for (int i = 0; i < 300; i++) {
                    db.insertWorkout(System.currentTimeMillis(), 10, 20, "1");
                }
            } catch (Throwable t) {
                failures.add(t);
            }
        });
        writer.start();
        // Reads overlap the 300 inserts for as long as the writer runs, and today's weight must
        // read correctly throughout.
        while (writer.isAlive()) {
            assertEquals(65f, db.getWeights().get(day(0)), 0f);
        }
        writer.join();
        assertTrue(failures.isEmpty());
        assertEquals(300, db.getWorkouts().size());
    }

    @Test
    public void dayLabelsRestartEachMonthWithLeapFebruary() {
        // Index 59 is the 60th day: 29 February in a leap year, 1 March otherwise. Index 364 of a
        // plain year is 31 December.
        String[] leap = new WeightChartData(2024).getDayLabels();
        String[] plain = new WeightChartData(2023).getDayLabels();
        assertEquals(366, leap.length);
        assertEquals("29", leap[59]);
        assertEquals(365, plain.length);
        assertEquals("1", plain[59]);
        assertEquals("31", plain[364]);
    }
}
