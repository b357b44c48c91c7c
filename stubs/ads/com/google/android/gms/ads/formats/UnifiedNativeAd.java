// Stand-in for the Google Mobile Ads SDK (not served here): a blank native ad.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public String getHeadline() {
        // Fixed text, not the ad's own headline as in the SDK.
        return "Ad";
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
