// Stand-in for the outside com.common feature switches, which no registry serves: two flags in the
// app's SharedPreferences "feature_checker", false unless a run or a test sets them.
package com.common.util.check;

import android.content.Context;

public class FeatureChecker {

    private static boolean flag(Context context, String key) {
        return context.getSharedPreferences("feature_checker", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static boolean isRestrictedMode(Context context) {
        return flag(context, "restricted_mode");
    }

    public static boolean isPromotionDisabled(Context context) {
        return flag(context, "promotion_disabled");
    }
}
