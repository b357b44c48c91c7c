// Stand-in for the Google Mobile Ads SDK (not served here): the newer API's reward.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
