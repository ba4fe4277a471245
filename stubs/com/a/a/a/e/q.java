// A stand-in for a chart library, not the real library: a set of points joined by a line.
package com.a.a.a.e;

import android.graphics.drawable.Drawable;

import java.util.List;

public class q {

    /** How the points are joined. */
    public enum a_2 {
        HORIZONTAL_BEZIER
    }

    // Read by the chart view.
    public final List<o> entries;
    public final String label;
    public boolean drawValues = true;
    public boolean drawHighlightIndicators = true;
    public boolean drawCircles = true;
    public boolean drawCircleHole = true;
    public boolean drawFilled = false;
    public a_2 mode;
    public float lineWidth = 1f;
    public int color = 0xFF8CEAFF;
    public int circleColor = 0xFF8CEAFF;
    public Drawable fill;
    public com.a.a.a.d.i.a_2 dependency = com.a.a.a.d.i.a_2.LEFT;

    public q(List<o> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Writes each point's value above it. */
    public void a(boolean enabled) {
        drawValues = enabled;
    }

    /** Marks a touched point; the stand-in has no touch, so it is only kept. */
    public void b(boolean enabled) {
        drawHighlightIndicators = enabled;
    }

    /** Draws a circle on each point. */
    public void d(boolean enabled) {
        drawCircles = enabled;
    }

    /** Leaves a white hole in each circle. */
    public void e(boolean enabled) {
        drawCircleHole = enabled;
    }

    /** Fills the area under the line. */
    public void f(boolean enabled) {
        drawFilled = enabled;
    }

    /** Joins the points with smooth curves instead of straight lines. */
    public void a(a_2 mode) {
        this.mode = mode;
    }

    /** Line width in dp. */
    public void b(float width) {
        lineWidth = width;
    }

    /** Line colour. */
    public void b(int color) {
        this.color = color;
    }

    /** Circle colour. */
    public void f(int color) {
        circleColor = color;
    }

    /** What the area under the line is filled with. */
    public void a(Drawable fill) {
        this.fill = fill;
    }

    /** The y axis the set is drawn against. */
    public void a(com.a.a.a.d.i.a_2 dependency) {
        this.dependency = dependency;
    }
}
