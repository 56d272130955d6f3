// Stand-in for Google Mobile Ads' RewardItem (carries nothing; the game sets its own reward).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
