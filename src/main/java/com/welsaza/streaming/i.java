package com.welsaza.streaming;

/**
 * Holds a stored string, read through a().
 */
public interface i {
    String a();
}
