// Stand-in for the outside com.common progress dialog, which no registry serves: a support
// DialogFragment holding an indeterminate progress dialog.
package com.common.widget.v4;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SimpleProgressDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        return dialog;
    }
}
