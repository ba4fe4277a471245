/*
 * Builds an alert dialog for entering body weight and height. Values are shown in kg and cm when
 * the stored unit preference is 1, and in pounds and feet plus inches otherwise. After show(), it
 * looks up the layout's fields and buttons, then replaces each button's click handler with its
 * own, so a tap never closes the dialog by itself. A focus change parses a field into a cached
 * value and rewrites the field: bare while focused, with a unit suffix after. The positive button,
 * or Enter, rereads the fields, converts them to kg and cm, checks the ranges, and hands valid
 * values to the input listener.
 */
package com.zalvirel.workout.plugin;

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
import com.zalvirel.workout.plugin.listener.InputDialogListener;
import com.zalvirel.workout.util.AppHelper;

import java.math.BigDecimal;

public class InputDialog extends AlertDialog.Builder implements
        DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Set by show(). Every view lookup and the dismiss go through it, so nothing that binds or
     * reads views works before show().
     */
    private AlertDialog dialog;

    private TextView kgLabel;
    private TextView lbLabel;
    private TextView cmLabel;
    private TextView inLabel;

    private TextInputEditText weightEdit;
    private TextInputEditText heightEdit;
    private TextInputEditText feetEdit;
    private TextInputEditText inchEdit;

    /**
     * Cached weight in the preference's unit: kg to one decimal, or pounds.
     */
    private float weight = 0;

    private int heightCm = 0;

    private int feet = 0;

    private int inches = 0;

    /**
     * When set, the positive button validates and submits instead of calling positiveListener.
     */
    private InputDialogListener inputListener;
    /**
     * Kept here and called from onClick, which replaces the built-in button handler after show();
     * the builder itself receives null.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;

    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    /**
     * Appended to unfocused fields and stripped by the read methods, so each must match exactly,
     * including the leading space.
     */
    private final String kgSuffix = " KG";
    private final String lbSuffix = " LB";
    private final String cmSuffix = " CM";
    private final String ftSuffix = " FT";
    private final String inSuffix = " IN";

    /**
     * A single reused toast, so quick repeated taps update its text instead of queueing several
     * toasts.
     */
    private Toast toast = null;

    private Context context = null;

    public InputDialog(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    @Override
    public AlertDialog show() {
        // Views are bound only after super.show() returns the dialog, since every findViewById goes
        // through it.
        dialog = super.show();
        setupDialog();
        return dialog;
    }


    public void showToast(int message) {
        if ( toast == null ) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }


    /**
     * bindViews must run first, because bindButtons uses the buttons it fetches.
     */
    private void setupDialog() {
        bindViews();
        bindButtons();
    }


    /**
     * Call after show(), since the edit fields must already be bound. Non-positive values leave the
     * fields unchanged. Example: kg 72.46 becomes 72.5.
     */
    public void setValues(float weight, int heightCm) {

        if ( weight > 0.f ) {
            if ( AppHelper.getInt(context, "sp_weight_and_height_unit") == 1 ) {
                this.weight = new BigDecimal(weight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            } else {
                this.weight = AppHelper.kgToLb(weight);
            }
            // A focused field gets the bare number, so editing never has to work around the
            // suffix.
            updateWeightText(!weightEdit.isFocused());
        }

        if ( heightCm > 0 ) {
            if ( AppHelper.getInt(context, "sp_weight_and_height_unit") == 1 ) {
                this.heightCm = heightCm;
                updateHeightText( !heightEdit.isFocused());
            } else {
                feet = AppHelper.cmToFeet(heightCm);
                inches = AppHelper.cmToFeetRemainderInches(heightCm);
                updateFeetText( !feetEdit.isFocused());
                updateInchText( !inchEdit.isFocused());
            }
        }
    }


    private void bindViews() {

        kgLabel = (TextView) dialog.findViewById(R.id.unit_weight_kg);
        lbLabel = (TextView) dialog.findViewById(R.id.unit_weight_lb);
        cmLabel = (TextView) dialog.findViewById(R.id.unit_height_cm);
        inLabel = (TextView) dialog.findViewById(R.id.unit_height_in);

        weightEdit = (TextInputEditText) dialog.findViewById(R.id.weight_editText);
        // Runs both when focus is gained and when it is lost. Example in kg: typing 72,46 and
        // leaving the field reads 72.5 and shows 72.5 KG; focusing it again shows 72.5.
        weightEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                weight = readWeight();
                updateWeightText( !hasFocus);
            }
        });

        heightEdit = (TextInputEditText) dialog.findViewById(R.id.height_editText);
        heightEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Example: 175.5 is read as 176 and shown as 176 CM once focus leaves.
                heightCm = readHeightCm();
                updateHeightText( !hasFocus);
            }
        });

        feetEdit = (TextInputEditText) dialog.findViewById(R.id.ft_editText);
        feetEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cast truncates: 5.9 becomes 5 ft.
                feet = readFeet();
                updateFeetText( !hasFocus);
            }
        });

        inchEdit = (TextInputEditText) dialog.findViewById(R.id.in_editText);
        inchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Example: 7.5 rounds to 8 in.
                inches = readInches();
                updateInchText( !hasFocus);
            }
        });

        // Buttons exist only once the dialog is shown, which is why this lookup happens after
        // show().
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Numeric decimal keyboards are set only in input-callback mode.
        if ( inputListener != null ) {
            weightEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            heightEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            feetEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            inchEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        if ( weightEdit != null ) {
            // Selects the whole weight so the first keystroke replaces it.
            weightEdit.selectAll();
        }

        // Any unit value other than 1 shows the imperial layout, but the feet and inch text is
        // written only when the unit is 2.
        if ( AppHelper.getInt(context, "sp_weight_and_height_unit") == 1 ) {
            showWeightKg();
            showHeightCm();
        } else {
            showWeightLb();
            showHeightFtIn();
        }

    }


    private void bindButtons() {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(this);
        }
        if (negativeButton != null) {
            negativeButton.setOnClickListener(this);
        }
        if (neutralButton != null) {
            neutralButton.setOnClickListener(this);
        }
        dialog.setOnKeyListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each configured button has this object as its click handler, so the view id tells which
        // one was tapped.
        if (view.getId() == positiveButton.getId()) {
            onPositive();
        } else if (view.getId() == negativeButton.getId()) {
            onNegative();
        } else if (view.getId() == neutralButton.getId()) {
            onNeutral();
        }
    }


    private void showWeightKg() {
        kgLabel.setVisibility(View.VISIBLE);
        lbLabel.setVisibility(View.GONE);
    }


    private void showWeightLb() {
        kgLabel.setVisibility(View.GONE);
        lbLabel.setVisibility(View.VISIBLE);
    }


    private void showHeightCm() {
        cmLabel.setVisibility(View.VISIBLE);
        heightEdit.setVisibility(View.VISIBLE);
        inLabel.setVisibility(View.GONE);
        feetEdit.setVisibility(View.GONE);
        inchEdit.setVisibility(View.GONE);
    }


    private void showHeightFtIn() {
        cmLabel.setVisibility(View.GONE);
        heightEdit.setVisibility(View.GONE);
        inLabel.setVisibility(View.VISIBLE);
        feetEdit.setVisibility(View.VISIBLE);
        inchEdit.setVisibility(View.VISIBLE);
    }


    /**
     * Skipped while the value is near zero, so an empty or zero field keeps what was typed. Pounds
     * are shown as whole numbers: 154.6 shows as 155 LB.
     */
    private void updateWeightText(boolean withUnit) {

        if ( weightEdit.getText() == null ) {
            return;
        }

        if ( AppHelper.floatsNearlyEqual(weight, 0.f) ) {
            return;
        }

        if ( AppHelper.getInt(context, "sp_weight_and_height_unit") == 1 ) {
            if ( withUnit ) {
                weightEdit.setText(weight + kgSuffix);
            } else {
                weightEdit.setText(weight + "");
            }
        } else {
            long number = Math.round(weight);
            if ( withUnit ) {
                weightEdit.setText(number + lbSuffix);
            } else {
                weightEdit.setText(number + "");
            }
        }
    }


    private void updateHeightText(boolean withUnit) {

        if ( heightEdit.getText() == null ) {
            return;
        }

        // 0 means no value, so the field is left as typed.
        if ( heightCm == 0 ) {
            return;
        }

        if ( AppHelper.getInt(context, "sp_weight_and_height_unit") == 1 ) {
            if ( withUnit ) {
                heightEdit.setText(heightCm + cmSuffix);
            } else {
                heightEdit.setText(heightCm + "");
            }
        }
    }


    private void updateFeetText(boolean withUnit) {

        if ( feetEdit.getText() == null ) {
            return;
        }

        if ( feet == 0 ) {
            return;
        }

        if ( AppHelper.getInt(context, "sp_weight_and_height_unit") == 2 ) {
            if ( withUnit ) {
                feetEdit.setText(feet + ftSuffix);
            } else {
                feetEdit.setText(feet + "");
            }
        }
    }


    private void updateInchText(boolean withUnit) {

        if ( inchEdit.getText() == null ) {
            return;
        }

        if ( inches == 0 ) {
            return;
        }

        if ( AppHelper.getInt(context, "sp_weight_and_height_unit") == 2 ) {
            if ( withUnit ) {
                inchEdit.setText(inches + inSuffix);
            } else {
                inchEdit.setText(inches + "");
            }
        }
    }


    /**
     * Strips both suffixes whatever the unit, reads a comma as the decimal point, and treats blank
     * text or a lone comma or dot as 0.
     */
    private float readWeight() {

        String str = weightEdit.getText().toString();

        str = str.replace(kgSuffix, "");
        str = str.replace(lbSuffix, "");

        float weight = 0;

        if ( !str.trim().isEmpty() && !str.equals(",") && !str.equals(".") ) {
            weight = Float.valueOf(str.replace(",", "."));
        }

        // Rounds half up to one decimal, using the float's shortest decimal form. Example: 72.45
        // gives 72.5.
        return new BigDecimal(Float.toString(weight)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }


    private int readHeightCm() {

        String str = heightEdit.getText().toString();

        str = str.replace(cmSuffix, "");

        float heightCm = 0;

        if ( !str.trim().isEmpty() && !str.equals(",") && !str.equals(".") ) {
            heightCm = Float.valueOf(str.replace(",", "."));
        }

        // new BigDecimal(float) takes the exact binary value, which is then rounded to one decimal
        // and then to the nearest whole cm.
        return Math.round(new BigDecimal(heightCm).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
    }


    private int readFeet() {

        String str = feetEdit.getText().toString();

        str = str.replace(ftSuffix, "");

        int feet = 0;

        if ( !str.trim().isEmpty() && !str.equals(",") && !str.equals(".") ) {
            feet = (int) Float.valueOf(str.replace(",", ".")).floatValue();
        }

        return feet;
    }


    private int readInches() {

        String str = inchEdit.getText().toString();

        str = str.replace(inSuffix, "");

        float inches = 0;

        if ( !str.trim().isEmpty() && !str.equals(",") && !str.equals(".") ) {
            inches = Float.valueOf(str.replace(",", "."));
        }

        return Math.round(new BigDecimal(inches).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
    }


    /**
     * Reads the fields directly rather than the cached values, so the result does not depend on a
     * focus change having run. Ranges are inclusive: 30 to 300 kg and 50 to 300 cm. Weight is
     * checked first, so only one toast shows. Example: 25 kg shows weight_invalid and the dialog
     * stays open.
     */
    private void onPositive() {
        if (inputListener != null) {

            float kg;
            int cm;

            if ( AppHelper.getInt(context, "sp_weight_and_height_unit") == 1 ) {
                kg = readWeight();
            } else {
                kg = AppHelper.lbToKg(readWeight());
            }

            if ( AppHelper.getInt(context, "sp_weight_and_height_unit") == 1 ) {
                cm = readHeightCm();
            } else {
                cm = AppHelper.feetInchesToCm(readFeet(), readInches());
            }

            boolean weightValidated = true;
            boolean heightValidated = true;

            if ( kg < 30f || kg > 300f ) {
                weightValidated = false;
            }

            if ( cm < 50 || cm > 300 ) {
                heightValidated = false;
            }

            if ( !weightValidated ) {
                showToast(R.string.weight_invalid);
                return;
            } else if ( !heightValidated ) {
                showToast(R.string.height_invalid);
                return;
            }

            // The dialog closes only when onSubmit returns false. Returning true leaves it open
            // for the listener to handle.
            if ( !inputListener.onSubmit(dialog, kg, cm) ) {
                dialog.dismiss();
            }

        } else if (positiveListener != null) {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * Since the built-in handler is replaced, the negative button closes nothing unless
     * negativeListener does.
     */
    private void onNegative() {
        if (negativeListener != null) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private void onNeutral() {
        if (neutralListener != null) {
            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        }
    }

    private void inflateLayout() {
        super.setView(R.layout.dialog_input_layout);
    }

    /**
     * Null or blank text falls back to the platform's OK label. The builder gets no listener;
     * clicks reach onPositive after show().
     */
    public AlertDialog.Builder setInputCallback(CharSequence text, InputDialogListener listener) {
        if (text == null || text.toString().trim().isEmpty()) {
            super.setPositiveButton(android.R.string.ok, null);
        } else {
            super.setPositiveButton(text, null);
        }
        inputListener = listener;
        return this;
    }

    /**
     * The builder keeps the button but gets a null listener. The caller's listener runs from
     * onPositive, reached through the replacement click handler.
     */
    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, null);
        positiveListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, null);
        positiveListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, null);
        negativeListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, null);
        negativeListener = listener;
        return this;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter goes through the positive button, so the same validation runs as for a tap.
            // Returning true consumes the key; only its release clicks, so one press clicks once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return true;
        }
        return false;
    }
}
