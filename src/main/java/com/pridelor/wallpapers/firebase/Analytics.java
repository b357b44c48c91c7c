/*
 * Initialises the Mobile Ads SDK and the Firebase analytics instance when the application starts,
 * and fills a shared static list of native ads. getFirebaseAnalytics returns null until onCreate
 * has run. loadNativeAds only appends, so the list grows with each call unless it is cleared, as
 * the test host does before each test.
 */
package com.pridelor.wallpapers.firebase;

import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridelor.wallpapers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the analytics instance and the native ads that the grids show in their
 * ad rows.
 */
public class Analytics extends Application {
    /**
     * Static, so every screen sees the same list. Ads arrive through the loader's callback one at
     * a time, up to five per request.
     */
    public static List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private static FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * Requests a few native ads; each one is added to mNativeAds as it arrives.
     */
    public void loadNativeAds() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_advanced_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                    }
                })
                .build();
        // Asks for up to five ads in one request; each ad that loads calls the listener above
        // once.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }
}
