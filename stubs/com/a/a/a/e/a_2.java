// A stand-in for a chart library, not the real library: the bar sets of a chart.
package com.a.a.a.e;

import java.util.List;

public class a_2 {

    // Read by the chart view.
    public final List<com.a.a.a.h.b.a_2> dataSets;
    public boolean drawValues = true;
    public float barWidth = 0.85f;

    public a_2(List<com.a.a.a.h.b.a_2> dataSets) {
        this.dataSets = dataSets;
    }

    /** Writes the values of all its bars (false turns them off for every set). */
    public void a(boolean enabled) {
        drawValues = enabled;
    }

    /** Width of a bar in x units. */
    public void a(float width) {
        barWidth = width;
    }
}
