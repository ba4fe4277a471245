/*
 * Collects a body weight for a day picked on a calendar capped at today, shows it in kilograms or
 * pounds according to a stored unit setting, and hands the value back in kilograms through a save
 * listener. The builder sets the layout up front. show() then finds the views, wires the calendar,
 * and routes the stock dialog buttons and the Enter key to onClick, so the dialog closes only when
 * code dismisses it. Existing entries come from setWeightData as a map keyed by yyyyMMdd integers,
 * and picking a date loads that day's value from the map or clears the field.
 */
package com.zalvirel.workout.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.plugin.listener.OnWeightSaveListener;
import com.zalvirel.workout.util.AppHelper;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class WeightInputDialog extends AlertDialog.Builder
        implements DialogInterface.OnKeyListener,
        View.OnClickListener,
        OnDateSelectedListener {

    /**
     * The formatted string, parsed to an int, is the key into weightsByDate.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Appended to the shown text when the field loses focus, and stripped again by parseWeight
     * before parsing.
     */
    private final String kgSuffix = " KG_CM";
    private final String lbSuffix = " LB";
    /**
     * Held in the displayed unit, not always kilograms; 0 means no value, and updateInputText then
     * leaves the field alone.
     */
    private float weight = 0;
    /**
     * The selected day in yyyyMMdd form, passed unchanged to the save listener.
     */
    private String selectedDateKey;
    private Map<Integer, Float> weightsByDate;
    private Button positiveButton, negativeButton, neutralButton;
    private TextInputEditText weightEditText;
    private TextView kgLabel;
    private TextView lbLabel;
    private AlertDialog dialog;
    private OnWeightSaveListener saveListener;
    /**
     * Kept here rather than passed to super; show() replaces each button's click handler with
     * onClick, so these run only when onClick calls them.
     */
    private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
    /**
     * Reused, so a repeated error replaces the previous message instead of stacking new toasts.
     */
    private Toast toast = null;
    private MaterialCalendarView calendarView;
    private Context context = null;

    public WeightInputDialog(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        setupDialog();
        return dialog;
    }

    public void showToast(int resID) {
        if (toast == null) {
            toast = Toast.makeText(context, resID, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resID);
        }
        toast.show();
    }

    private void setupDialog() {
        bindViews();
        bindClickListeners();
    }

    private void showKgLabel() {
        kgLabel.setVisibility(View.VISIBLE);
        lbLabel.setVisibility(View.GONE);
    }

    private void showLbLabel() {
        kgLabel.setVisibility(View.GONE);
        lbLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Prefills today's entry, converted to pounds when needed. If today has an entry, call this
     * after show(), because updateInputText uses the edit text bound there.
     */
    public void setWeightData(Map<Integer, Float> weightsByDate) {
        this.weightsByDate = weightsByDate;

        Calendar calendar = Calendar.getInstance();
        // Today's key, built the same way onDateSelected builds the key for a picked day.
        int dateKey = Integer.valueOf(dateFormat.format(calendar.getTime()));
        if (weightsByDate != null && weightsByDate.containsKey(dateKey)) {
            weight = weightsByDate.get(dateKey);
            // Stored values are kilograms, and unit 2 shows them as pounds.
            if (AppHelper.getInt(context, "sp_weight_and_height_unit") == 2) {
                weight = AppHelper.kgToLb(weight);
            }
            updateInputText(false);
        }
    }

    private void bindViews() {
        kgLabel = (TextView) dialog.findViewById(R.id.unit_weight_kg);
        lbLabel = (TextView) dialog.findViewById(R.id.unit_weight_lb);
        weightEditText = (TextInputEditText) dialog.findViewById(R.id.weight_editText);
        // When the field gains focus the unit suffix is dropped for editing. When it loses focus
        // the value is re-parsed, rounded to one decimal and shown with its unit, so in kilograms
        // "72.46" becomes "72.5 KG_CM".
        weightEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                weight = parseWeight();
                updateInputText(!hasFocus);
            }
        });
        calendarView = (MaterialCalendarView) dialog.findViewById(R.id.calendarView);
        // The cast requires this builder to have been created with an Activity context.
        calendarView.addDecorator(new SelectorDecorator((Activity) context));
        calendarView.setOnDateChangedListener(this);
        calendarView.setCurrentDate(CalendarDay.today());
        calendarView.setSelectedDate(CalendarDay.today());
        // Days after today cannot be picked.
        calendarView.state().edit().setMaximumDate(CalendarDay.today()).commit();

        // Starts at today, matching the date selected on the calendar above.
        selectedDateKey = dateFormat.format(CalendarDay.from(Calendar.getInstance()).getDate());

        // These buttons only exist once the dialog has been shown, which is why binding happens in
        // show().
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        if (dialog.getWindow() != null) {
            dialog.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Decimal number input is set only when a weight save listener was given.
        if (saveListener != null) {
            weightEditText.setInputType(
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        if (weightEditText != null) {
            weightEditText.selectAll();
        }

        // Unit 1 shows the kilogram label; any other value shows the pound label.
        if (AppHelper.getInt(context, "sp_weight_and_height_unit") == 1) {
            showKgLabel();
        } else {
            showLbLabel();
        }
    }

    private void bindClickListeners() {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(this);
        }
        if (negativeButton != null) {
            negativeButton.setOnClickListener(this);
        }
        if (neutralButton != null) {
            neutralButton.setOnClickListener(this);
        }
        // Lets the Enter key submit through onKey.
        dialog.setOnKeyListener(this);
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Loads the stored weight for the picked day in display units, or clears both the field
        // and weight when that day has no entry.
        selectedDateKey = dateFormat.format(date.getDate());
        if (weightsByDate != null && weightsByDate.containsKey(Integer.valueOf(selectedDateKey))) {
            weight = weightsByDate.get(Integer.valueOf(selectedDateKey));
            if (AppHelper.getInt(context, "sp_weight_and_height_unit") == 2) {
                weight = AppHelper.kgToLb(weight);
            }
            updateInputText(false);
        } else {
            weight = 0;
            weightEditText.setText(null);
        }
    }

    @Override
    public void onClick(View view) {
        // All three stock buttons share this handler, and the view id picks the action.
        if (view.getId() == positiveButton.getId()) {
            submitWeight();
        } else if (view.getId() == negativeButton.getId()) {
            this.onNegativeClicked();
        } else if (view.getId() == neutralButton.getId()) {
            this.onNeutralClicked();
        }
    }

    /**
     * With a save listener, the entry is converted to kilograms and checked against 30 to 300
     * inclusive, so 29.9 is rejected with a toast and 30.0 passes. The dialog is dismissed only
     * when onSave returns false, so a true return keeps it open. Without a save listener, the
     * plain positive listener runs and any dismissal is left to it.
     */
    private void submitWeight() {
        if (saveListener != null) {
            float weightKg = 0;
            if (AppHelper.getInt(context, "sp_weight_and_height_unit") == 1) {
                weightKg = parseWeight();
            } else {
                weightKg = AppHelper.lbToKg(parseWeight());
            }

            if (weightKg < 30.0F
                    || weightKg > 300.0F) {
                showToast(R.string.weight_invalid);
            } else if (!saveListener.onSave(dialog, selectedDateKey, weightKg)) {
                dialog.dismiss();
            }
        } else if (positiveListener != null) {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * Strips either unit suffix, accepts a comma as the decimal separator, and rounds half-up to
     * one decimal using the float's string form, so "65,25" gives 65.3. Empty text or a lone
     * separator gives 0, and other non-numeric text makes Float.valueOf throw
     * NumberFormatException.
     */
    private float parseWeight() {
        String weightText = weightEditText.getText()
                .toString()
                .replace(kgSuffix, "")
                .replace(lbSuffix, "");

        float weight = 0;
        if (!weightText.trim().isEmpty() && !weightText.equals(",") && !weightText.equals(".")) {
            weight = Float.valueOf(weightText.replace(",", "."));
        }
        return (new BigDecimal(Float.toString(weight)).setScale(1, BigDecimal.ROUND_HALF_UP)).floatValue();
    }

    /**
     * Rewrites the field from weight. Kilograms keep one decimal while pounds are rounded to a
     * whole number, so with a suffix 165.6 shows as "166 LB". A weight near zero leaves the text
     * untouched.
     */
    private void updateInputText(boolean addUnit) {
        if (weightEditText.getText() != null && !AppHelper.floatsNearlyEqual(weight, 0)) {
            if (AppHelper.getInt(context, "sp_weight_and_height_unit") == 1) {
                if (addUnit) {
                    weightEditText.setText((weight + kgSuffix));
                } else {
                    weightEditText.setText(weight + "");
                }
            } else {
                if (addUnit) {
                    weightEditText.setText((Math.round(weight) + lbSuffix));
                } else {
                    weightEditText.setText(Math.round(weight) + "");
                }
            }
        }
    }

    /**
     * Does nothing unless a negative listener was supplied; the dialog stays open unless that
     * listener closes it.
     */
    private void onNegativeClicked() {
        if (negativeListener != null) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private void onNeutralClicked() {
        if (neutralListener != null) {
            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        }
    }

    private void inflateLayout() {
        super.setView(R.layout.dialog_calendar_input);
    }

    /**
     * Stores the save listener. Blank or null text falls back to the platform OK label. The button
     * itself gets no listener; its clicks reach onClick once show() has bound this class to it.
     */
    public AlertDialog.Builder setPositiveButton(CharSequence text,
            OnWeightSaveListener listener) {
        // Blank text falls back to the platform OK label so the button still appears.
        if (text == null || text.toString().trim().isEmpty()) {
            super.setPositiveButton(android.R.string.ok, null);
        } else {
            super.setPositiveButton(text, null);
        }
        this.saveListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        // The listener is stored for onClick to call, and super gets null.
        super.setPositiveButton(text, null);
        this.positiveListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId,
            DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, null);
        this.positiveListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, null);
        this.negativeListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textId,
            DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, null);
        this.negativeListener = listener;
        return this;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Enter acts as a tap on the positive button, so keyboard submits get the same validation.
        // The key is consumed; only its release clicks, so one press saves once.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return true;
        }
        return false;
    }
}
