// Stand-in for the Google Mobile Ads SDK (not served here): loads native ads. The stand-in has no
// ads: every load fails with NO_FILL, reported on the main thread like a real answer. Only a test's
// own call (fill) may hand it an ad, which the next load then delivers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayDeque;
import java.util.Deque;

public class AdLoader {
    /** The ads handed over by a test's own call, delivered one per load. */
    private static final Deque<NativeAd> fills = new ArrayDeque<>();

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeAdLoadedListener = nativeAdLoadedListener;
        this.adListener = adListener;
    }

    /** Hands the stand-in an ad for the next load: only a test's own call does this. */
    public static void fill(NativeAd nativeAd) {
        synchronized (fills) {
            fills.add(nativeAd);
        }
    }

    public void loadAd(AdRequest adRequest) {
        NativeAd nativeAd;
        synchronized (fills) {
            // An ad is taken from fills only when a native ad listener is set, so with none the
            // queued ad waits for a later load.
            nativeAd = nativeAdLoadedListener != null ? fills.poll() : null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeAd != null) {
                nativeAdLoadedListener.onNativeAdLoaded(nativeAd);
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError("No fill for " + adUnitId + " (ads stand-in)."));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            // The context is ignored here, unlike the SDK's builder, which keeps it for loading.
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeAdLoadedListener, adListener);
        }
    }
}
