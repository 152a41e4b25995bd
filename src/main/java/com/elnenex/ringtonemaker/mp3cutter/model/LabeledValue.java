/*
 * Mutable holder of an int index, a label string and a value string, with plain getters and
 * setters.
 */
package com.elnenex.ringtonemaker.mp3cutter.model;

public class LabeledValue {
    int index;
    String label;
    String value;

    /**
     * Stores the arguments as given; nothing is validated, so nulls come back unchanged from the
     * getters.
     */
    public LabeledValue(int index, String label, String value) {
        this.index = index;
        this.label = label;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
