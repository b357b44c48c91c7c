// Stand-in for the Google Mobile Ads SDK (not served here): the old API's reward.
package com.google.android.gms.ads.reward;

/**
 * No type or amount here, unlike the SDK's.
 */
public class RewardItem {
}
