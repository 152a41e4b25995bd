/*
 * Supplies a display label string for a given integer position.
 */
package com.elnenex.ringtonemaker.mp3cutter.labels;

public interface LabelProvider {
    String getLabel(int position);
}
