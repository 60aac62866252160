// Stand-in for the outside base application, which no registry serves: the resource getters that
// the app supplies to it.
package com.umeng.application;

import android.app.Application;

public abstract class BaseUmengApplication extends Application {

    protected abstract int getDefaultPushIconResId();

    public abstract int getGlobalTrackerId();

    public abstract int getAppTrackerId();

    public abstract int getEcomerceTrackerId();
}
