/*
 * Opens the soft keyboard for the rename dialog's name field, using the dialog's activity, when
 * the posted task runs.
 */
package com.jaltevio.voicechanger.fragemnt;

import com.common.utils.keyboard.KeyboardUtils;

class ShowKeyboardRunnable implements Runnable {
    final RenameFragmentDialog dialog;

    ShowKeyboardRunnable(RenameFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        KeyboardUtils.showSoftInput(dialog.getActivity(), dialog.nameEditText);
    }
}
