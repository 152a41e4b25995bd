/*
 * Pair of a public name and a public path, both set by the constructor and reassignable at any
 * time.
 */
package com.elnenex.ringtonemaker.mp3cutter.model;

public class NamedPath {
    public String name;
    public String path;

    // Constructor to initialize the object
    public NamedPath(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
