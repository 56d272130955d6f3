package game.settings;

import android.util.DisplayMetrics;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.utils.SaveData;

/**
 * Settings kept in SaveData: whether ads are shown (a purchase hides them for good) and the
 * graphics choice (HD or SD), offered only on a screen at least as wide as the HD camera.
 */
public class VisitTracker {
	private static final String KEY_ADS_HIDDEN = "ads_hidden";
	private static final String KEY_OPTIONS_GRAPH = "options_graph_hd";

	private static final VisitTracker INSTANCE = new VisitTracker();

	public static VisitTracker getInstance() {
		return INSTANCE;
	}

	public boolean areAdsVisible() {
		return !SaveData.getInstance().getBoolean(KEY_ADS_HIDDEN, false);
	}

	public static void hideAds() {
		SaveData.getInstance().putBoolean(KEY_ADS_HIDDEN, true, true);
	}

	public static boolean isHdSupported() {
		DisplayMetrics metrics = RGame.getGameContext().getResources().getDisplayMetrics();
		return Math.max(metrics.widthPixels, metrics.heightPixels) >= 960;
	}

	/**
	 * True for HD, the default.
	 */
	public static boolean isOptionsGraphEnabled() {
		return SaveData.getInstance().getBoolean(KEY_OPTIONS_GRAPH, true);
	}

	public static void setOptionsGraph(boolean hd) {
		SaveData.getInstance().putBoolean(KEY_OPTIONS_GRAPH, hd, true);
	}
}
