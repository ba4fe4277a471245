// A stand-in for a chart library, not the real library: a data set drawn as bars.
package com.a.a.a.h.b;

public interface a_2 {
}
