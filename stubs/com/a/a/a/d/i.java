// A stand-in for a chart library, not the real library: a y axis (the chart has a left and a
// right one; data sets are drawn against the left one).
package com.a.a.a.d;

public class i extends a_2 {

    /** The y axis a data set is drawn against. */
    public enum a_2 {
        LEFT
    }
}
