// A stand-in for a chart library, not the real library: the line sets of a chart.
package com.a.a.a.e;

import java.util.ArrayList;
import java.util.List;

public class p {

    /** Read by the chart view. */
    public final List<q> dataSets = new ArrayList<>();

    public void a(q set) {
        dataSets.add(set);
    }
}
