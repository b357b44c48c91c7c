/*
 * Loads and shows AdMob full-screen ads, keeping one interstitial and one rewarded interstitial,
 * each in a single slot. The constructor initializes the SDK and starts both loads. A load runs
 * only when its slot is empty and no request is pending; the load callbacks fill the slot and
 * clear the pending flag. Showing an ad uses up its slot: once the ad is dismissed or fails to
 * show, the slot is cleared and a new load starts, so a later call can find a fresh ad. Callers
 * learn the outcome through the callback interfaces declared at the end.
 */
package com.pridelor.wallpapers.utilities.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.pridelor.wallpapers.R;

public class AdMobManager {
    private static final String TAG = "AdMobManager";
    /**
     * Holds the ready interstitial, or null when none has loaded yet or the last one has been
     * shown. It is public, so other code can read or clear it.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * True from the start of an interstitial request until its load callback runs. This stops a
     * second request while one is pending.
     */
    public boolean isInterstitialLoading = false;
    public boolean isRewardedLoading = false;
    /**
     * Ready rewarded ad, or null. It is set only by a successful load and cleared after the ad is
     * dismissed or fails to show.
     */
    private RewardedInterstitialAd mRewardedAd = null;

    /**
     * Both loads start here, so ads can be ready before the first show call. If loading is slow,
     * the first calls find empty slots and take the no-ad path.
     */
    public AdMobManager(Context context) {
        log("AdMobManager");
        MobileAds.initialize(context);
        loadInterstitial(context);
        loadRewardedAd(context);
    }

    private void loadInterstitial(Context context) {
        log("loadInterstitial : mInterstitialAd = " + mInterstitialAd + " : isInterstitialLoading = " + isInterstitialLoading);
        // Example: the constructor starts a load, and showInterstitial is called before it
        // finishes. The slot is still null but the flag is true, so the reload call there does
        // nothing.
        if (mInterstitialAd == null && !isInterstitialLoading) {
            isInterstitialLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            boolean testdevice = adRequest.isTestDevice(context);
            log("LogInterstital : testDevice " + testdevice);

            // The ad unit id comes from a string resource. The result arrives later through this
            // callback, not as a return value.
            InterstitialAd.load(context, context.getResources().getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    log("loadInterstitial : onAdLoaded");
                    super.onAdLoaded(interstitialAd);
                    isInterstitialLoading = false;
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    log("loadInterstitial : onAdFailedToLoad : loadAdError = " + loadAdError);
                    super.onAdFailedToLoad(loadAdError);
                    // Clearing the flag on failure lets the next show call retry. Otherwise the
                    // manager would never request another ad.
                    isInterstitialLoading = false;
                    mInterstitialAd = null;
                }
            });
        }
    }

    /**
     * Every message is written at error level under one tag, so all of the class's traces appear
     * together.
     */
    private void log(String message) {
        Log.e(TAG, message);
    }

    public void loadRewardedAd(Context context) {
        log("loadRewardedAd : mRewardedAd = " + mRewardedAd + " : isRewardedLoading = " + isRewardedLoading);
        // Same guard as the interstitial load: the method returns at once if an ad is held or a
        // request is pending.
        if (mRewardedAd == null && !isRewardedLoading) {
            isRewardedLoading = true;
            RewardedInterstitialAd.load(context, context.getResources().getString(R.string.reward_interstitial_video_key), new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                    super.onAdLoaded(rewardedInterstitialAd);
                    log("loadRewardedAd : onAdLoaded");
                    mRewardedAd = rewardedInterstitialAd;
                    isRewardedLoading = false;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    log("loadRewardedAd : onAdFailedToLoad : loadAdError = " + loadAdError);
                    mRewardedAd = null;
                    isRewardedLoading = false;
                }
            });
        }
    }

    /**
     * The callback receives false when no ad is ready or the ad fails to show, and true once the
     * user earns the reward. Dismissal alone does not call it, so a user who closes the ad before
     * earning gets no report.
     */
    public void rewardedAd(Activity activity, RewardCallback rewardCallback) {
        log("rewardedAd : mRewardedAd = " + mRewardedAd);
        // No ad is ready. The user sees a short toast, the caller gets false right away, and a
        // load is started for next time.
        if (mRewardedAd == null) {
            Toast.makeText(activity, activity.getString(R.string.no_ads), Toast.LENGTH_SHORT).show();
            rewardCallback.onAddComplete(false);
            loadRewardedAd(activity);
        } else {
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Code to be invoked when the user clicks on an ad.
                    super.onAdClicked();
                    log("rewardedAd : onAdClicked");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    super.onAdDismissedFullScreenContent();
                    log("rewardedAd : onAdDismissedFullScreenContent");
                    // A shown ad cannot be reused, so the slot is emptied before reloading.
                    // Otherwise the load guard would see a held ad and skip the request.
                    mRewardedAd = null;
                    loadRewardedAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when ad fails to show.
                    super.onAdFailedToShowFullScreenContent(adError);
                    log("rewardedAd : onAdFailedToShowFullScreenContent : adError = " + adError);
                    // Failure to show is reported as false, so the caller does not wait for a
                    // reward that will not come.
                    rewardCallback.onAddComplete(false);
                    mRewardedAd = null;
                    loadRewardedAd(activity);
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    super.onAdImpression();
                    log("rewardedAd : onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    super.onAdShowedFullScreenContent();
                    log("rewardedAd : onAdShowedFullScreenContent");
                }
            });
            // The lambda is the reward listener. It is the only place that reports true, and its
            // log shows the type and amount of the earned reward.
            mRewardedAd.show(activity, rewardItem -> {
                log("rewardedAd : onUserEarnedReward : rewardType = " + rewardItem.getType() + " : rewardAmount = " + rewardItem.getAmount());
                rewardCallback.onAddComplete(true);
            });
        }
    }

    /**
     * The callback may be null. When given, it runs once the ad is dismissed or fails to show, or
     * right away if no ad is ready.
     */
    public void showInterstitial(Activity activity, InterstitialCallback interstitialCallback) {
        // The callback is given as a parameter and held by the anonymous listener, so each show
        // call reports to its own caller.
        log("showInterstitial : mInterstitialAd = " + mInterstitialAd + " : interstitialCallback = " + interstitialCallback);
        if (mInterstitialAd == null) {
            if (interstitialCallback != null) {
                interstitialCallback.onAddComplete();
            }
            // Uses the activity as the context for the load.
            loadInterstitial(activity);
        } else {
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    log("showInterstitial : onAdDismissedFullScreenContent");
                    super.onAdDismissedFullScreenContent();
                    if (interstitialCallback != null) {
                        interstitialCallback.onAddComplete();
                    }
                    // The slot is cleared after the callback runs, then the next ad is requested.
                    mInterstitialAd = null;
                    loadInterstitial(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log("showInterstitial : onAdFailedToShowFullScreenContent : adError = " + adError);
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Same as on dismissal: the caller goes on, and the failed ad makes way for
                    // a new one.
                    if (interstitialCallback != null) {
                        interstitialCallback.onAddComplete();
                    }
                    mInterstitialAd = null;
                    loadInterstitial(activity);
                }

                @Override
                public void onAdImpression() {
                    log("showInterstitial : onAdImpression");
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    log("showInterstitial : onAdShowedFullScreenContent");
                    super.onAdShowedFullScreenContent();
                }
            };

            // The listener must be set before show, or the dismiss and failure events would not
            // reach it.
            mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            mInterstitialAd.show(activity);
        }
    }

    public interface NativeAdCallback {
        void returnNativeAd(NativeAd nativeAd);
    }

    /**
     * isComplete is true only when a reward was earned.
     */
    public interface RewardCallback {
        void onAddComplete(boolean isComplete);
    }

    public interface InterstitialCallback {
        void onAddComplete();
    }
}
