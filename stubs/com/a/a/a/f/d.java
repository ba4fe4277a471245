// A stand-in for a chart library, not the real library: turns an axis value into label text.
package com.a.a.a.f;

public interface d {
    String a(float value, com.a.a.a.d.a_2 axis);
}
