// A stand-in for a chart library (under the names the app calls), not the
// real library: the base of every chart part that can be switched off.
package com.a.a.a.d;

public abstract class b {

    /** Read by the chart view: a disabled part is not drawn. */
    public boolean enabled = true;

    /** Switches the part on or off. */
    public void d(boolean enabled) {
        this.enabled = enabled;
    }
}
