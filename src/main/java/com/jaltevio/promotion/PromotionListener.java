package com.jaltevio.promotion;

/**
 * Told on the main thread once the promotion feed has been read.
 */
public interface PromotionListener {
    /**
     * @param hasPromotions true when the feed listed at least one app
     */
    void updatePromotion(boolean hasPromotions);
}
