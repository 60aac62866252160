// Plain stand-in for the outside ad manager (an ad service is not rebuilt): a loaded flag for the
// interstitial, no network and no ad.
package com.common.ads;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdManager {

    private static boolean interstitialLoaded = false;

    public static void loadBanner(AdView adView) {
        // No banner is fetched.
    }

    public static void loadInterstitial(Context context, String unitId) {
        interstitialLoaded = true;
    }

    public static boolean isAdReady() {
        return interstitialLoaded;
    }

    /**
     * An interstitial shows once: showing it uses it up.
     */
    public static void showAd() {
        interstitialLoaded = false;
    }

    public static void release() {
        interstitialLoaded = false;
    }
}
