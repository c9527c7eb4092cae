// Stand-in for the Google Mobile Ads SDK (not served here): the media (image or video) of a native
// ad. The stand-in serves no ads, so there is never any.
package com.google.android.gms.ads;

public interface MediaContent {
}
