/*
 * Reveals the main activity's promotion button when promotions exist and the feature check does
 * not disable promotions.
 */
package com.jaltevio.voicechanger;

import android.view.View;

import com.jaltevio.promotion.PromotionListener;
import com.common.util.check.FeatureChecker;

class PromotionCallback implements PromotionListener {

    final MainActivity activity;

    PromotionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updatePromotion(boolean hasPromotions) {
        // The button is never hidden here, so a false result leaves it as it was.
        if (hasPromotions && !FeatureChecker.isPromotionDisabled(activity.getApplicationContext())) {
            activity.findViewById(R.id.btn_promotion).setVisibility(View.VISIBLE);
        }
    }

}
