// A stand-in for an obfuscated throwable helper, not the real library: prints the stack trace.
package com.google.a.a.a.a.a;

public class a_2 {
    public static void a(Throwable t) {
        t.printStackTrace();
    }
}
