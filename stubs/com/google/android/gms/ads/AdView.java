// Plain stand-in for Google's ad banner view (an ad service is not rebuilt, and no registry here
// serves it): an empty View that layouts inflate.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, unlike Google's AdView, whose destroy releases the ad.
     */
    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
