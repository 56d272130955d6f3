/*
 * A scene base for popups shown over another scene, with touch areas checked front to back so the
 * topmost get touches first.
 */
package com.zensarel.game.roa.scene;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;

public class OverlayScene extends Scene
{
	public OverlayScene()
	{
		setOnSceneTouchListenerBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		setOnAreaTouchTraversalFrontToBack();
	}

	/**
	 * Covers the whole camera area with black at half opacity.
	 */
	public static void dimBackground(final Entity entity)
	{
		final Rectangle dim = new Rectangle(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, RGame.vbo);
		dim.setColor(0, 0, 0);
		dim.setAlpha(.5f);
		entity.attachChild(dim);
	}

	protected void showAsChild(Scene aScene, boolean pModalDraw)
	{
		// The draw flag passed on is the negation of pModalDraw, while update and touch are always
		// modal; the scene is then offset to center it horizontally.
		aScene.setChildScene(this, !pModalDraw, true, true);
		this.setX(ViewUtil.getCenterXOffset(RGame.CAMERA_WIDTH));
	}
}
