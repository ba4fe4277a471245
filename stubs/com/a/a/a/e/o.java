// A stand-in for a chart library, not the real library: one point of a data set.
package com.a.a.a.e;

public class o {

    // Read by the chart view.
    public final float x;
    public final float y;

    public o(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
