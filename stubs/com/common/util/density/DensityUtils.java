// Stand-in for the outside com.common density helper, which no registry serves: dp to pixels from
// the display metrics.
package com.common.util.density;

import android.content.res.Resources;

public class DensityUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
