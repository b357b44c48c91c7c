// Stand-in for the Google Mobile Ads SDK (not served here): the newer API's native ad.
package com.google.android.gms.ads.nativead;

/**
 * Empty here, unlike the SDK's NativeAd.
 */
public class NativeAd {
}
