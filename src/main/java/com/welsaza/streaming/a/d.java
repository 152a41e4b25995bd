/*
 * Holds a single string, set through the static factory and returned unchanged by the getter.
 */
package com.welsaza.streaming.a;

import com.welsaza.streaming.i;

public class d implements i {
    private String a;
    public static d a(String str) {
        d descriptor = new d();
        descriptor.a = str;
        return descriptor;
    }

    public String a() {
        return this.a;
    }
}
