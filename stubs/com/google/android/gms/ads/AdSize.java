// Stand-in for the Google Mobile Ads SDK (not served here): the size of a banner ad. The app only
// passes it on to the banner, which loads no ad, so it carries nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {
    }

    /** An anchored adaptive banner for the given width in the current orientation. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width is ignored here; the SDK's size uses it.
        return new AdSize();
    }
}
