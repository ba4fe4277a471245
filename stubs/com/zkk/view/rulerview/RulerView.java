// A stand-in for the zkk RulerView, not the real library: a SeekBar whose positions are
// the ruler's steps from min to max; it reports the value of the step it stands on.
package com.zkk.view.rulerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RulerView extends SeekBar {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private float minValue;
    private float step = 1;
    private OnValueChangeListener listener;
    private boolean setting;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!setting && listener != null) {
                    listener.onValueChange(minValue + progress * step);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the ruler to value on a scale from min to max in steps of step. */
    public void a(float value, float min, float max, float step) {
        setting = true;
        this.minValue = min;
        this.step = step;
        setMax(Math.round((max - min) / step));
        setProgress(Math.round((value - min) / step));
        setting = false;
    }
}
