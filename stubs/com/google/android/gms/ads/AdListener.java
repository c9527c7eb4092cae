// Stand-in for the Google Mobile Ads SDK (not served here): the callbacks of an ad load.
package com.google.android.gms.ads;

/**
 * Only onAdFailedToLoad exists here. The SDK's AdListener also has onAdLoaded, onAdOpened,
 * onAdClosed and onAdClicked.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
