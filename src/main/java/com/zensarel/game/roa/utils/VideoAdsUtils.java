/*
 * Tracks whether a rewarded video is ready through AdManager and shows one on request. Readiness
 * is cached in a static flag that is refreshed on the UI thread and cleared whenever a show is
 * requested.
 */
package com.zensarel.game.roa.utils;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.common.platform.RewardCallback;

public class VideoAdsUtils {

    private static boolean adAvailable;

    static void refreshAvailability() {
        fetchAd();
    }

    /**
     * Offline always gives false. Otherwise this returns the cached flag, and when the flag is
     * false a refresh is posted while this call still answers false, so readiness shows only on a
     * later call.
     */
    public static boolean isVideoAdsAvailable() {
        if (!ViewUtil.isNetworkAvailable(RGame.GAME)) {
            Logger.logWarning("VideoAdsUtils::isVideoAdsAvailuable() not online");
            return false;
        }
        if (!adAvailable) {
            RGame.GAME.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAvailability();
                }
            });
        }
        Logger.logWarning("VideoAdsUtils::isVideoAdsAvailuable() mHasVideoAds = ", adAvailable);
        return adAvailable;
    }

    private static void fetchAd() {
        adAvailable = AdManager.getInstance().isRewardReady();
        Logger.logWarning("VideoAdsUtils::fetchAd() mHasVideoAds = ", adAvailable);
    }

    public static void playVideo() {
        // Ignores the reward; on close it rechecks availability, which starts a refresh.
        showVideoAd(new RewardCallback() {
            @Override
            public void onRewardEarned() {
            }

            @Override
            public void onAdClosed() {
                Logger.logWarning("VideoAdsUtils::playVideo() onAdClosed() -> Call isVideoAdsAvailuable() ");
                isVideoAdsAvailable();
            }
        });
    }

    public static void showVideoAd(RewardCallback callback) {
        if (AdManager.getInstance().isRewardReady()) {
            AdManager.getInstance().showRewardedAd(callback);
        }
        // Cleared even when no ad was shown, so the next availability check asks AdManager again.
        adAvailable = false;
    }

    /**
     * A counter of 0 or below gives 1000, 1 to 9 gives 500, and 10 or more gives 0.
     */
    public static int getRewardAmount() {
        int counter = SaveData.getInstance().getCounter();
        if (counter >= 10) {
            return 0;
        } else if (counter > 0) {
            return 500;
        }

        return 1000;
    }

}
