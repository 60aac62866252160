/*
 * Ties an optional banner to the activity lifecycle. Subclasses assign adView during setup;
 * destroy, pause and resume are passed to it before the base handlers run, and are skipped while
 * adView is null.
 */
package com.jaltevio.voicechanger;

import com.google.android.gms.ads.AdView;
import com.umeng.activity.BaseUmengActivity;

public abstract class BaseAdMobActivity extends BaseUmengActivity {

    protected AdView adView = null;

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
