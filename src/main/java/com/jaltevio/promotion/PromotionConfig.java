package com.jaltevio.promotion;

/**
 * Where promotion data lives. FEED_URL comes from the "promotion.feed" system property and points
 * at this machine by default; a run or a test may change it.
 */
public class PromotionConfig {

    // image disk cache folder, under external storage
    public static final String CACHE_DIR = "VoiceChanger/promotion";

    // the promotion feed: a JSON list of {"name", "icon", "link"}
    public static String FEED_URL = System.getProperty("promotion.feed", "http://localhost:8080/promotion.json");
}
