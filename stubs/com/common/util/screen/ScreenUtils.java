// Stand-in for the outside com.common screen helper, which no registry serves: a share of the
// display's width in pixels.
package com.common.util.screen;

import android.content.res.Resources;

public class ScreenUtils {

    public static int widthPercent(float percent) {
        return (int) (Resources.getSystem().getDisplayMetrics().widthPixels * percent);
    }
}
