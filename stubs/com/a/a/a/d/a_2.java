// A stand-in for a chart library, not the real library: what the x and y axes share.
package com.a.a.a.d;

import com.a.a.a.f.d;

public abstract class a_2 extends b {

    // Read by the chart view.
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public boolean drawLabels = true;
    public float granularity = 0f;
    public boolean hasMinimum = false;
    public float minimum;
    public boolean hasMaximum = false;
    public float maximum;
    public int labelCount = 6;
    public d formatter;

    /** Draws grid lines across the chart at the labels. */
    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    /** Draws the axis line. */
    public void b(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** Draws the axis labels. */
    public void c(boolean enabled) {
        drawLabels = enabled;
    }

    /** Smallest step between two labels. */
    public void a(float granularity) {
        this.granularity = granularity;
    }

    /** Fixes the lowest value of the axis. */
    public void b(float min) {
        hasMinimum = true;
        minimum = min;
    }

    /** Fixes the highest value of the axis. */
    public void c(float max) {
        hasMaximum = true;
        maximum = max;
    }

    /** About how many labels the axis shows. */
    public void a(int count) {
        labelCount = count;
    }

    /** Turns a value of the axis into its label text. */
    public void a(d formatter) {
        this.formatter = formatter;
    }
}
