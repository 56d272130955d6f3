/*
 * Drives the AdMob SDK for one activity. setupAds starts SDK initialization, adds a hidden banner
 * to the game's root layout and starts loading the interstitial and the rewarded ad. Each
 * full-screen ad is held in a field that is null until a load succeeds and is cleared once the ad
 * is shown, while a loading flag per ad stops a second request from starting. Readiness checks and
 * show calls post a fresh load to the UI thread whenever no ad is held and none is loading.
 * Dismissing either ad starts the next load and stamps AdManager.lastAdTime.
 */
package com.zensarel.game.common.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.utils.Logger;

import game.core.GameState;

/**
 * Maps PlatformApi calls onto AdMob ads: the interstitial and the rewarded ad.
 */
public class AdMobAdapter extends PlatformApi {

    /**
     * Banner positions read by showBannerAt; any value outside 0 to 5 keeps the current layout but
     * still shows the banner.
     */
    public static final int POSITION_TOP_LEFT = 0;
    public static final int POSITION_TOP_CENTER = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_CENTER = 4;
    public static final int POSITION_BOTTOM_RIGHT = 5;
    public static final String NETWORK_NAME = "AdMob";
    /**
     * Set in setupAds and used by every load and show path, so setupAds must run first.
     */
    private Activity activity;
    private AdView bannerAd;
    /**
     * Null until a load succeeds and cleared again once shown, so a non-null value means an ad is
     * ready to show.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private RewardCallback rewardCallback;
    private String rewardAdUnitId;
    private String interstitialAdUnitId;
    /**
     * True from the start of a load until its success or failure callback, so readiness checks
     * don't start a second request.
     */
    private boolean rewardLoading;
    private boolean interstitialLoading;

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    @SuppressLint("MissingPermission")
    protected void setupAds(RGame aGame, String aGoogleAdId, AdSize aAdSize, String adUnitBanner, String adUnitInterstitial, String adUnitReward) {
        activity = aGame;
        rewardAdUnitId = adUnitReward;
        interstitialAdUnitId = adUnitInterstitial;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(aGame, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Logger.logWarning("AdMobUtils::add() - onInitializationComplete");
            }
        });
        if (adUnitBanner != null) {
            bannerAd = new AdView(aGame);
            bannerAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bannerAd.setLayoutParams(params);

            bannerAd.setAdUnitId(adUnitBanner);
            bannerAd.setAdSize(aAdSize);
            aGame.getRootLayout().addView(bannerAd);
            // Kept invisible until showBannerAt makes it visible.
            bannerAd.setVisibility(View.INVISIBLE);

            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Logger.logInfo("AdmobUtils::onAdClosed() - Admob Banner Closed!");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Logger.logInfo("AdmobUtils::onAdFailedToLoad() - Admob Banner Failed To Load " + adError);
                }

                @Override
                public void onAdLoaded() {
                    Logger.logInfo("AdmobUtils::onAdLoaded() - Admob Banner Loaded");
                }
            });
            // Paid events go to trackPaidEvent with the banner unit id, as the interstitial and
            // rewarded listeners do with their own unit ids.
            bannerAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    trackPaidEvent(adValue.getCurrencyCode(), adValue.getValueMicros(), adValue.getPrecisionType(), adUnitBanner);
                }
            });
        }

        loadInterstitial();
        loadRewarded();
        // The banner request is sent last, after the view is in the layout and its listeners are
        // set.
        AdRequest adRequest = buildAdRequest();
        if (bannerAd != null) {
            bannerAd.loadAd(adRequest);
        }
    }

    /**
     * Does nothing when the interstitial unit id is null. The held ad is dropped and loading is
     * marked first, so isInterstitialLoaded returns false and does not start a duplicate load.
     */
    public void loadInterstitial() {
        if (interstitialAdUnitId != null) {
            interstitialAd = null;
            interstitialLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, interstitialAdUnitId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            // The interstitialAd reference will be null until
                            // an ad is loaded.
                            interstitialAd = ad;
                            // A new ad object arrives with each load, so the paid listener is
                            // attached each time.
                            interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    trackPaidEvent(
                                            adValue.getCurrencyCode(),
                                            adValue.getValueMicros(),
                                            adValue.getPrecisionType(),
                                            interstitialAdUnitId
                                    );
                                }
                            });

                            interstitialLoading = false;
                            Logger.logWarning("AdMobUtils::onAdLoaded() - InterstitialAd Loaded!");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // No retry happens here; clearing the flag lets the next
                            // isInterstitialLoaded or showInterstitial call start a new load.
                            interstitialAd = null;
                            interstitialLoading = false;
                            Logger.logWarning("AdMobUtils::onAdFailedToLoad() - InterstitialAd Failed to Load!");
                        }
                    });
        }
    }

    /**
     * Drops any held ad and marks loading before the request, so isRewardedLoaded reports false
     * and does not post a second load.
     */
    public void loadRewarded() {
        rewardedAd = null;
        rewardLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, rewardAdUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Logger.logWarning("AdMobUtils::onAdFailedToLoad() - RewardedAd Failed to Load");
                        // After a failure, the next readiness check or showRewardedAd starts a
                        // fresh load.
                        rewardLoading = false;
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardLoading = false;
                        rewardedAd = ad;
                        Logger.logWarning("AdMobUtils::onAdLoaded() - RewardedAd Loaded");
                    }
                });
    }

    /**
     * -1 means no banner exists; a banner that has not been laid out yet reports 0.
     */
    public int getBannerHeight() {
        return bannerAd != null ? bannerAd.getHeight() : -1;
    }

    public int getBannerWidth() {
        return bannerAd != null ? bannerAd.getWidth() : -1;
    }

    /**
     * Only a held ad counts as loaded. Otherwise a load is posted to the UI thread when none is
     * running and false is returned, so the first call after a failure reports not ready even if
     * that load succeeds soon after.
     */
    public boolean isRewardedLoaded() {
        if (rewardedAd != null) {
            return true;
        }

        // load if not loading
        if (!rewardLoading) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRewarded();
                }
            });
        }

        return false;
    }

    /**
     * The visibility change is posted to the UI thread because Android allows view updates only
     * there; nothing happens before setupAds or when there is no banner.
     */
    protected void hideBanner() {
        if (activity != null && bannerAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerAd.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * The callback is stored before showing so the earned-reward listener can reach it; it stays
     * set for later shows until replaced.
     */
    public void setRewardCallbackAndShow(final RewardCallback callback) {
        this.rewardCallback = callback;
        showRewardedAd();
    }

    /**
     * Repeats the tutorial check made in AdManager.showBanner. Each call builds fresh layout
     * rules; position 4, for example, aligns the banner to the parent's bottom and centers it
     * horizontally, then makes it visible.
     */
    protected void showBannerAt(final int position) {
        if (!GameState.getInstance().isTutorialDone()) {
            return;
        }
        if (activity != null && bannerAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (position) {
                        case POSITION_TOP_LEFT:
                            RelativeLayout.LayoutParams p0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            p0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            p0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            bannerAd.setLayoutParams(p0);
                            break;

                        case POSITION_TOP_CENTER:
                            RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            p1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            p1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            bannerAd.setLayoutParams(p1);
                            break;

                        case POSITION_TOP_RIGHT:
                            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            p2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            bannerAd.setLayoutParams(p2);
                            break;

                        case POSITION_BOTTOM_LEFT:
                            RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            p3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            p3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            bannerAd.setLayoutParams(p3);
                            break;

                        case POSITION_BOTTOM_CENTER:
                            RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            p4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            p4.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            bannerAd.setLayoutParams(p4);
                            break;
                        case POSITION_BOTTOM_RIGHT:
                            RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            p5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            p5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            bannerAd.setLayoutParams(p5);
                            break;

                        default:
                            break;
                    }
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The ad is checked again inside the UI runnable because a callback may have cleared it after
     * the first check. When no ad is held and none is loading, a load is posted instead.
     */
    public void showRewardedAd() {
        if (rewardedAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rewardedAd != null) {
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Logger.logWarning("AdMobUtils::showRewardVideo() -> Ad was dismissed.");
                                // Dismissal starts the next load and stamps AdManager.lastAdTime,
                                // which also delays timed interstitials.
                                rewardedAd = null;
                                loadRewarded();

                                AdManager.lastAdTime = (new java.util.Date()).getTime();
                            }

                            // The ad reference is left as it is, so a later call can try to show
                            // the same ad again.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Logger.logWarning("AdMobUtils::showRewardVideo() -> Ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                // Make sure to set your ad references to null so you don't
                                // show it a second time.
                                rewardedAd = null;
                                Logger.logWarning("AdMobUtils::showRewardVideo() -> Ad was shown");
                            }
                        });

                        rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                trackPaidEvent(
                                        adValue.getCurrencyCode(),
                                        adValue.getValueMicros(),
                                        adValue.getPrecisionType(),
                                        rewardAdUnitId
                                );
                            }
                        });

                        // The reward is reported through notifyFinished and then the callback's
                        // onAdClosed, at the moment it is earned rather than when the ad closes.
                        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                // Handle the reward.
                                Logger.logWarning("AdMobUtils::showRewardVideo() -> onUserEarnedReward");

                                notifyFinished();

                                if (rewardCallback != null) {
                                    rewardCallback.onAdClosed();
                                }
                            }
                        });
                    } else if (!rewardLoading) {
                        // The ad was cleared between the outer check and this runnable, so a new
                        // load starts only if none is running.
                        loadRewarded();
                    }
                }
            });
        } else if (!rewardLoading) {
            // Re-load if rewardedAd is null
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRewarded();
                }
            });
        }
    }

    void trackPaidEvent(String currencyCode, double valueMicros, int precisionType, String adUnitId) {
    }


    @Override
    public String getId() {
        return "AdMob";
    }

    /**
     * Same pattern as isRewardedLoaded: true only while an ad is held; otherwise a load is posted
     * when idle and false is returned.
     */
    @Override
    public boolean isInterstitialLoaded() {
        if (interstitialAd != null) {
            return true;
        }

        // load if not loading
        if (!interstitialLoading) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadInterstitial();
                }
            });
        }

        return false;
    }

    /**
     * Delegates, so checking readiness can itself start a rewarded load.
     */
    @Override
    public boolean isRewardReady() {
        return isRewardedLoaded();
    }

    /**
     * True means the show was scheduled on the UI thread; the reward arrives later through the
     * callback.
     */
    @Override
    public boolean showRewardIfReady(RewardCallback callback) {
        if (isRewardReady()) {
            setRewardCallbackAndShow(callback);
            return true;
        }

        return false;
    }

    @Override
    public boolean showInterstitial() {
        return showInterstitial(false);
    }

    /**
     * Returns true whenever an ad is held at call time; the show itself runs later on the UI
     * thread, and a failure to display is only logged.
     */
    @Override
    public boolean showInterstitial(boolean aForce) {
        if (interstitialAd != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitialAd = null;
                                        // Loads the next interstitial and stamps
                                        // AdManager.lastAdTime, which restarts the 60-second wait
                                        // in AdManager.showInterstitial.
                                        loadInterstitial();
                                        Logger.logWarning("AdMobUtils::showInterstitialAd() - The ad was dismissed.");
                                        AdManager.lastAdTime = (new java.util.Date()).getTime();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Logger.logWarning("AdMobUtils::showInterstitialAd() - The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitialAd = null;
                                        Logger.logWarning("AdMobUtils::showInterstitialAd() - The ad was shown");
                                    }
                                });
                        // The show is posted once more, so it runs in a later UI-thread turn after
                        // the content callback is in place.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.logWarning("AdMobUtils::showInterstitialAd() - SHOW!!!!!");
                                interstitialAd.show(activity);
                            }
                        });
                    } else if (!interstitialLoading) {
                        // The ad was cleared before this runnable ran, so a new load starts only
                        // if none is running.
                        loadInterstitial();
                    }
                }
            });

            return true;
        } else {
            // load if not loading
            if (!interstitialLoading) {
                // No ad is held: a load is posted if none is running, and false is returned.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitial();
                    }
                });
            }

            return false;
        }
    }
}
