// Stand-in for the Google Mobile Ads SDK (not served here): the size of a banner ad, in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * An anchored adaptive banner for the given width in the current orientation: 15 % of the
     * screen height, kept between 50 and 90 dp (32 dp in landscape on a short screen).
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int minHeight = landscape && screenHeightDp < 400 ? 32 : 50;
        int height = Math.max(Math.min(Math.round(screenHeightDp * 0.15f), 90), minHeight);
        return new AdSize(width, height);
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
