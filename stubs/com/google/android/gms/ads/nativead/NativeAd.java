// Stand-in for the Google Mobile Ads SDK (not served here): a native ad and its assets. The
// stand-in's AdLoader never produces one.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    /** An image asset. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** Receives a loaded native ad. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
