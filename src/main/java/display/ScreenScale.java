package display;

import com.zensarel.game.common.activity.RGame;

/**
 * The reference-pixel divisor: layouts are written for a 960x640 screen and divided by this to fit
 * the camera.
 */
public class ScreenScale {
	public static float getScale() {
		return 960f / RGame.CAMERA_WIDTH;
	}
}
