/*
 * Static helpers for ads: binding a native ad's headline to its view, creating and loading an
 * interstitial, and showing or hiding a banner. Also holds a static drawable shared between
 * screens.
 */
package com.pridelor.wallpapers.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.pridelor.wallpapers.R;

public class Utils {
    /**
     * The image of the tapped grid cell, handed to the slide screen.
     */
    public static Drawable drawable;

    /**
     * Only the headline is filled in, so adView must already have its headline view set, as a
     * TextView, before this runs.
     */
    public static void populateUnifiedNativeAdView(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.setNativeAd(nativeAd);
    }

    /**
     * Creates the screen's interstitial and starts loading it.
     */
    public static InterstitialAd initializeInterstitialAd(Activity activity, AdListener adListener) {
        // The listener is attached before loadAd so that it receives the callbacks of this load;
        // loading starts at once.
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public static void showAdView(AdView adView, boolean show) {
        // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
        adView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
