package com.welsaza.streaming.a;

import com.welsaza.streaming.i;

/**
 * Factory; the only way shown to set the stored string.
 */
public class d_2 implements i {
    private String a;
    public static d_2 a(String str) {
        d_2 descriptor = new d_2();
        descriptor.a = str;
        return descriptor;
    }

    public String a() {
        return this.a;
    }
}
