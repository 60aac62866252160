// Stand-in for the outside com.common rating helper, which no registry serves: opens this app's
// store page.
package com.common.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRater {

    public static void rate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
