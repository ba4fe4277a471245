// A stand-in for a chart library, not the real library: the chart's description, a fixed
// label drawn at the bottom right while enabled.
package com.a.a.a.d;

public class c extends b {

    /** Read by the chart view. */
    public final String text = "Description Label";
}
