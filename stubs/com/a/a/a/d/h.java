// A stand-in for a chart library, not the real library: the x axis.
package com.a.a.a.d;

public class h extends a_2 {

    /** Where the x axis is drawn. */
    public enum a_2 {
        BOTTOM
    }

    /** Read by the chart view. */
    public a_2 position = a_2.BOTTOM;

    public void a(a_2 position) {
        this.position = position;
    }
}
