/*
 * Static entry point for the game's ads. init stores the activity and sets adsEnabled from
 * VisitTracker; applyPrivacyConsent then passes one consent choice to each mediation network and
 * builds the AdMob adapter that serves banners, interstitials and rewarded ads. Calls must follow
 * that order, because consent setup reads the stored activity and the reward and interstitial
 * paths use providers it assigns. lastAdTime is written here and by AdMobAdapter when a
 * full-screen ad is dismissed, and it throttles interstitials. The class also holds a table of
 * cross-promoted apps and maps a build type to store URLs.
 */
package com.zensarel.game.common.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.AdSize;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.Logger;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.mediation.LevelPlay;
import com.vungle.ads.VunglePrivacySettings;

import game.core.GameState;
import game.settings.VisitTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager
{
	// promotion apps
	public static String[][] promoteApps = {
			{"zombieage3", "zombie_age3_960x560.png", "com.zensarel.game.zombie3", "30", "960", "560", null},
			{"pandarun", "pandarun_740x500.png", "com.zensarel.game.panda", "10", "740", "500", null},
			{"mythofpirate", "mythofpirates_660x480.png", "com.zensarel.game.gmop", "10", "660", "480", null},
			{"battlehunger", "bh_960x560.png", "com.zensarel.game.battle", "50", "960", "560", "&referrer=utm_source%3Dgoogle%26utm_medium%3Dninja%26utm_content%3Dcross_promo"}
	};

	/**
	 * Follows the same leading column layout as promoteApps rows; its fourth entry is null, so
	 * buildStoreLink adds nothing after the URL.
	 */
	public static String[] defaultPromoteApp = {"zombieage3", "zombie_age3_960x560.png", "com.zensarel.game.zombie3", null};

	/**
	 * Set only by init, so getInstance returns null before init has run.
	 */
	private static AdManager _instance;

	private static AdMobAdapter admobAdapter;

	private static RGame game;
	private static PlatformApi rewardProvider;
	private static PlatformApi showFullScreenAdProvider;
	private static final int MAX_RETRY_COUNT = 5;
	public static final int DEFAULT_TIMEOUT = 3;
	public static boolean adsEnabled = false;
	/**
	 * Clears the flag and hides a banner that already exists; a later init sets adsEnabled again
	 * from VisitTracker.
	 */
	public static void disableAds() {
		adsEnabled = false;
		if (admobAdapter != null) {
			admobAdapter.hideBanner();
		}
	}
	/**
	 * Milliseconds of the last full-screen ad, or a future mark set by init; showInterstitial
	 * compares the current time against it.
	 */
	public static long lastAdTime = 0;
	public static int lastAdType = -1;

	public static AdManager getInstance()
	{
		return _instance;
	}

	/**
	 * Joins the market URL for column 2 with column 3, adding nothing when column 3 is null.
	 */
	private static String buildStoreLink(RGame aRGame, String[] aRow)
	{
		return getMarketUrl(aRGame.getPlatformType(), aRow[2]) + (aRow[3] != null ? aRow[3] : "");
	}

	/**
	 * Build types 0, 1 and 2 map to a store deep link for the package; any other type returns
	 * null, so callers must handle null.
	 */
	public static String getMarketUrl(int aBuildType, String aPackage)
	{
		switch (aBuildType)
		{
			case 1:
				return "http://www.amazon.com/gp/mas/dl/android?p=" + aPackage;

			case 2:
				return "samsungapps://ProductDetail/" + aPackage;

			case 0:
				return "market://details?id=" + aPackage;

			default:
				return null;
		}
	}

	/**
	 * Same build-type cases as getMarketUrl, but returns web page URLs instead of deep links;
	 * unknown types also return null.
	 */
	public static String getWebStoreUrl(int aBuildType, String aPackage)
	{
		switch (aBuildType) {
			case 1:
				return "http://www.amazon.com/gp/mas/dl/android?p=" + aPackage;

			case 2:
				return "http://www.samsungapps.com/appquery/appDetail.as?appId=" + aPackage;

			case 0:
				return "https://play.google.com/store/apps/details?id=" + aPackage;

			default:
				return null;
		}
	}

	public static void hideBannerAd() {
		if (admobAdapter != null) {
			admobAdapter.hideBanner();
		}
	}
	/**
	 * Must run before applyPrivacyConsent, which reads the stored activity.
	 */
	public static void init(RGame aRGame)
	{
		_instance = new AdManager();

		game = aRGame;
		adsEnabled = true;
		if (!VisitTracker.getInstance().areAdsVisible()) {
			adsEnabled = false;
		}
		// Puts the clock one minute ahead, so with the 60-second check in showInterstitial the
		// first timed interstitial waits two minutes: init at 0 sets 60000, a call at 100000 sees
		// 40000 and is refused, one at 120000 sees 60000 and passes.
		lastAdTime = System.currentTimeMillis() + 60 * 1000;
	}

	public static boolean isEnabled() {
		return adsEnabled;
	}
	
	/**
	 * Consent goes to every network before the AdMob adapter is built, so no ad is requested
	 * before the choice is set. rewardProvider and showFullScreenAdProvider are assigned only
	 * here, so isRewardReady, showRewardedAd, setRewardListener and showInterstitial depend on
	 * this having run.
	 */
	public static void applyPrivacyConsent(boolean hasUserConsent) {
        MetaData metaData = new MetaData(game);
        metaData.set("gdpr.consent", hasUserConsent);
        metaData.commit();

        MetaData privacyMetaData = new MetaData(game);
		privacyMetaData.set("privacy.consent", hasUserConsent);

        privacyMetaData.commit();

		// Update AppLovin to GDPR
		AppLovinPrivacySettings.setHasUserConsent(hasUserConsent);
		// Do-not-sell is the inverse of consent, as are the MBridge do-not-track flag and the
		// LevelPlay metadata below.
		AppLovinPrivacySettings.setDoNotSell(!hasUserConsent);

		VunglePrivacySettings.setGDPRStatus(hasUserConsent, "v1.0.0");
		VunglePrivacySettings.setCCPAStatus(hasUserConsent);

		MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(game, hasUserConsent ? 1 : 0);

		LevelPlay.setMetaData("do_not_sell", String.valueOf(!hasUserConsent));

		JSONObject consentObject = new JSONObject();
		// A JSON failure is printed and skipped, so the remaining networks still receive their
		// consent settings.
		try {
			consentObject.put("gdpr_consent_available", hasUserConsent);
			consentObject.put("gdpr", "1");
			InMobiConsent.updateGDPRConsent(consentObject);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}

		PangleMediationAdapter.setGDPRConsent(hasUserConsent ? 1 : 0);
		PangleMediationAdapter.setPAConsent(hasUserConsent ? 1 : 0);

		int screenLayout = game.getResources().getConfiguration().screenLayout;
		admobAdapter = new AdMobAdapter();
		admobAdapter.setupAds(game, "YOUR_ADMOB_APP_ID", AdSize.FULL_BANNER, "YOUR_BANNER_AD_UNIT_ID", "YOUR_INTERSTITIAL_AD_UNIT_ID", "YOUR_REWARDED_AD_UNIT_ID");

		rewardProvider = admobAdapter.setCount(10000);
		showFullScreenAdProvider = admobAdapter.setRemaining(10000);

		MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(game, !hasUserConsent);
	}
	
	/**
	 * Returns true only when the package has a launch intent that resolves to at least one
	 * activity; a missing package or any exception gives false.
	 */
	public static boolean isAppInstalled(String uri, Context context) 
    {
        boolean installed;
        try
        {
            PackageManager pm = context.getPackageManager();
            Intent i = pm.getLaunchIntentForPackage(uri);
            if(i!=null && pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
            {
                installed = true;
            }
            else
            {
                installed = false;
            }
        }
        
        catch(Exception e) 
        {
            installed = false;
        }

        return installed;
    }

	/**
	 * Shows nothing unless ads are on, the adapter exists and the tutorial is done; aGravity is
	 * passed on as one of AdMobAdapter's POSITION values.
	 */
	public static void showBanner(final int aGravity)
	{
		if (adsEnabled && admobAdapter != null) {
			if (!GameState.getInstance().isTutorialDone()) {
				return;
			}
			admobAdapter.showBannerAt(aGravity);
		}
	}

	public boolean isRewardReady() {
		return rewardProvider.isRewardReady();
	}

	/**
	 * True means a show was started, not that a reward was earned. Stamping lastAdTime here also
	 * holds back interstitials that check the timeout.
	 */
	public boolean showRewardedAd(final RewardCallback aCallback) {
		if (rewardProvider.isRewardReady()) {
			rewardProvider.showRewardIfReady(aCallback);
			lastAdTime = (new java.util.Date()).getTime();
			return true;
		}
		return false;
	}

	public void setRewardListener(final PlatformApi.PlatformCallback aRewardListener) {
		rewardProvider.setCallback(aRewardListener);
	}

	/**
	 * Checks in this order: ads on and adapter present, tutorial done, at least three games
	 * played, then, if checkTimeout is set, 60 seconds since lastAdTime, and finally a loaded
	 * interstitial. Any failed check returns false.
	 */
	public boolean showInterstitial(boolean checkTimeout) {
		Logger.logWarning("AdManager::showFullScreenAdmob()");
		if (adsEnabled && admobAdapter != null) {
			if (!GameState.getInstance().isTutorialDone()) {
				return false;
			}

			if (GameStatistics.getInstance().getTotalPlayedTimes() < 3) {
				return false;
			}

			long now = (new java.util.Date()).getTime();
			if (checkTimeout && (now - lastAdTime < 60 * 1000)) {
				return false;
			}
			if (showFullScreenAdProvider.isInterstitialLoaded()) {
				showFullScreenAdProvider.showInterstitial();
				lastAdTime = (new java.util.Date()).getTime();
				return true;
			}
		}
		return false;
	}

}
