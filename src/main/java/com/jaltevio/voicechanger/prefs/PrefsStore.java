/*
 * Static wrapper storing ints by key in the private "voiceChanger" SharedPreferences file; init
 * must run before putInt or getInt.
 */
package com.jaltevio.voicechanger.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    // 存储器
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("voiceChanger", Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key) {
        // Missing keys read as 0.
        return prefs.getInt(key, 0);
    }

}
