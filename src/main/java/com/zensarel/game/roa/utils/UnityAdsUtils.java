/*
 * Wraps the Unity Ads rewarded video for one placement. init creates the single instance and
 * starts the SDK, whose completion callback requests the first ad, and the load listener's result
 * is kept in the static adReady flag. showAd posts a show to the UI thread, and each finished or
 * failed show requests the next ad through loadAd, which never starts a second load while one
 * runs. The reward callback fires only for a fully watched ad, while the RewardCallback passed to
 * showAd hears about every completed show.
 */
package com.zensarel.game.roa.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;

import com.zensarel.game.common.platform.RewardCallback;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import org.andengine.util.call.Callback;

@SuppressLint("NewApi")
public class UnityAdsUtils implements IUnityAdsInitializationListener {
    final static String GAME_ID = "YOUR_UNITY_GAME_ID";
    final static String PLACEMENT_ID = "ninja_Video_Ads";

    private Activity activity;

    private static RewardCallback adListener;
    private static UnityAdsUtils INSTANCE;
    /**
     * Static, so hasAd can read it; the load listener sets it, and it is cleared when a show
     * starts or a load fails.
     */
    static boolean adReady;

    boolean initialized;
    /**
     * True between a load request and the listener's answer; loadAd starts no other load
     * meanwhile.
     */
    boolean loading;

    private Callback<String> rewardCallback;

    private UnityAdsUtils(Activity activity) {
        this.activity = activity;
        WebView.setWebContentsDebuggingEnabled(true);

        initialize();
    }

    private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            UnityAdsUtils.this.loading = false;
            adReady = true;
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            UnityAdsUtils.this.loading = false;
            adReady = false;
        }
    };

    /**
     * When no ad is ready, calls initialize, which returns at once after the SDK has initialized.
     * This call therefore only retries a missing initialization and never requests an ad itself.
     */
    public static boolean hasAd() {
        boolean res = adReady;
        Logger.logWarning("UnityAdsUtils::hasAd: " + res);
        if (res) {
            return true;
        }
        if (INSTANCE != null) {
            INSTANCE.initialize();
        }
        return false;
    }

    public static void init(Activity activity) {
        INSTANCE = new UnityAdsUtils(activity);
    }

    /**
     * Returns at once after success; until then, each call asks the SDK to initialize again with
     * this object as listener.
     */
    private void initialize() {
        if (initialized) {
            return;
        }

        Logger.logWarning("UnityAdsUtils::initLib: GAME_ID " + GAME_ID);
        UnityAds.initialize(activity.getApplicationContext(), GAME_ID, false, this);
    }

    @Override
    public void onInitializationComplete() {
        initialized = true;
        loadAd();
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        initialized = false;
    }

    public static void onResume(Activity activity) {

    }

    public static void onPause() {
    }

    /**
     * Clears the previous listener first, so with no instance nothing is notified.
     */
    public static void showAd(RewardCallback listener) {
        adListener = null;
        if (INSTANCE != null) {
            adListener = listener;
            INSTANCE.showOnUiThread();
        }
    }

    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            // A failed show does not notify adListener; it only requests a fresh ad.
            loadAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            // Only a fully watched ad reaches rewardCallback, tagged with the string UnityAds. The
            // closed notice goes out for skipped ads too, and then the next ad is requested.
            if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                if (rewardCallback != null) {
                    rewardCallback.onCallback("UnityAds");
                }
            }
            if (adListener != null) {
                adListener.onAdClosed();
            }
            loadAd();
        }
    };

    private void showOnUiThread() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                tryShow(PLACEMENT_ID);
            }
        });
    }

    public static void setRewardCallback(Callback<String> rewardCallback) {
        if (INSTANCE != null) {
            INSTANCE.rewardCallback = rewardCallback;
        }
    }

    private boolean tryShow(String placementId) {
        if (adReady) {
            // Cleared before showing so that a second request cannot show the same ad. The show
            // uses PLACEMENT_ID whatever placementId was passed.
            adReady = false;
            UnityAds.show(activity, PLACEMENT_ID, new UnityAdsShowOptions(), showListener);
            return true;
        } else {
            loadAd();
        }

        return false;
    }

    /**
     * Before initialization completes, this retries initialize instead of loading, and the
     * completion callback then loads. Once initialized, it loads only when no load is running and
     * no ad is waiting.
     */
    void loadAd() {
        if (initialized) {
            if (loading == false) {
                if (adReady == false) {
                    loading = true;
                    UnityAds.load(PLACEMENT_ID, loadListener);
                }
            }
        } else {
            initialize();
        }
    }
}
