/*
 * Reports a batch delete result, with how many files went and which ones.
 */
package com.elnenex.ringtonemaker.mp3cutter.storage;

import java.util.ArrayList;

public interface FileDeleteCallback {
    public void onDeleted(boolean deleteSuccess, int successCount, ArrayList<String> listFilesDeleteSuccess);
}
