// Stand-in for the Google AdMob SDK (an ad service, not rebuilt): an inflatable view that shows
// no ad; it only counts the requests it is given.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public int requests = 0;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        requests++;
    }
}
