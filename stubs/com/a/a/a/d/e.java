// A stand-in for a chart library, not the real library: the chart's legend, a colour box and
// label for each data set, drawn at the bottom left while enabled.
package com.a.a.a.d;

public class e extends b {
}
