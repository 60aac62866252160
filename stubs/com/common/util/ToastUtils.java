// Stand-in for the outside com.common toast helper, which no registry serves: shows a Toast.
package com.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showWithDuration(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
