/*
 * Application subclass that returns the resource ids its base class asks for: a push icon and
 * three tracker XML files. It initializes PrefsStore with the application context after the base
 * onCreate has run.
 */
package com.jaltevio.voicechanger;

import com.jaltevio.voicechanger.prefs.PrefsStore;
import com.umeng.application.BaseUmengApplication;

public class SimpleApplication extends BaseUmengApplication {
    @Override
    protected int getDefaultPushIconResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsStore.init(getApplicationContext());
    }
    @Override
    public int getGlobalTrackerId() {
        return R.xml.global_tracker;
    }

    @Override
    public int getAppTrackerId() {
        return R.xml.app_tracker;
    }
    @Override
    public int getEcomerceTrackerId() {
        return R.xml.ecommerce_tracker;
    }
}
