// Plain stand-in for the outside push service, which no registry serves: it reports nothing.
package com.umeng.push;

import android.content.Context;

public class PushManager {

    public static void onAppStart(Context context) {
    }
}
