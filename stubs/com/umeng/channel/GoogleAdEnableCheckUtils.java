// Plain stand-in for the outside channel check (an ad service is not rebuilt): ads are enabled.
package com.umeng.channel;

import android.content.Context;

public class GoogleAdEnableCheckUtils {

    public static boolean isShowAd(Context context) {
        return true;
    }

    public static boolean isShowMiddleAd(Context context) {
        return true;
    }
}
