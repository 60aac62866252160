/*
 * Receives the clicked view and the trimmed new name from the rename dialog.
 */
package com.jaltevio.voicechanger.fragemnt;

import android.view.View;

/**
 * 录音重命名
 */
public interface OnRenameListener {
    public void onRename(View v, String newName);
}
