// Stand-in for the Google Mobile Ads SDK (not served here): a banner ad view. It loads no ad, so it
// stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String TAG = "Ads";

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Asks for an ad; the stand-in has none to give. */
    public void loadAd(AdRequest adRequest) {
        // Only logs: no load or failure callback ever follows, whereas the SDK reports one or the
        // other.
        Log.i(TAG, "Ads stand-in: no ad for " + adUnitId);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
