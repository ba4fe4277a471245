// A stand-in for a chart library, not the real library: bars and lines of one chart.
package com.a.a.a.e;

public class m {

    // Read by the chart view.
    public a_2 barData;
    public p lineData;

    public void a(a_2 barData) {
        this.barData = barData;
    }

    public void a(p lineData) {
        this.lineData = lineData;
    }
}
