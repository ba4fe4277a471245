// A stand-in for a chart library, not the real library: a set of bars with a label.
package com.a.a.a.e;

import java.util.List;

public class b_2 implements com.a.a.a.h.b.a_2 {

    // Read by the chart view.
    public final List<c> entries;
    public final String label;
    public boolean drawValues = true;
    public int[] colors = {0xFF8CEAFF};

    public b_2(List<c> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Writes each bar's value above it. */
    public void c(boolean enabled) {
        drawValues = enabled;
    }

    /** Colours of the bars, used in turn. */
    public void a(int[] colors) {
        this.colors = colors;
    }
}
