// A stand-in for a chart library, not the real library: one bar, at x, of height y.
package com.a.a.a.e;

public class c extends o {

    public c(float x, float y) {
        super(x, y);
    }
}
