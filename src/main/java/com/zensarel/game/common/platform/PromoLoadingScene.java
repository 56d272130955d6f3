/*
 * Overlay scene shown while a promotion loads: a full-camera menu background with a loading image
 * in the lower-right corner. A delayed hide removes the loading image and fires the click
 * listener, so the listener must be set before the delay ends. Showing the scene attaches it over
 * another scene and disposes the splash screen.
 */
package com.zensarel.game.common.platform;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.gui.SelectableSprite.SelectableClickListener;
import com.zensarel.game.roa.scene.OverlayScene;
import com.zensarel.game.roa.scene.SplashScene;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;
import display.ScreenScale;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;

public class PromoLoadingScene extends OverlayScene
{

	private SelectableClickListener callback;
	private boolean hidden;
	private Sprite loadingSprite;
 
	public void hideAfterDelay(float delay)
	{
		registerEntityModifier(new DelayModifier(delay, new IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				setLoadingHidden(true);			
			}
		}));
	}

	public PromoLoadingScene()
	{
		RGame game = RGame.getGameContext();

		loadingSprite = new Sprite(0, 0, TextureCache.loadRegion(game, "apppromote/loading.png",
			true), RGame.vbo);

		Sprite bgSprite = new Sprite(0f, 0f, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT,
			TextureCache.getRegion("pack/bg_menu.png"), RGame.vbo)
		{
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera)
			{
				pGLState.enableDither();
				super.preDraw(pGLState, pCamera);
			}
		};
		attachChild(bgSprite);
		// Registering the background as a touch area lets the scene deliver touches to it across
		// the whole camera area.
		registerTouchArea(bgSprite);

		// Places the image 25 divided by the screen scale from the right and bottom edges; at
		// scale 2 it sits 12.5 units inside each edge.
		loadingSprite.setPosition(
			RGame.CAMERA_WIDTH - loadingSprite.getWidth() - 25f / ScreenScale.getScale(), RGame.CAMERA_HEIGHT
				- loadingSprite.getHeight() - 25f / ScreenScale.getScale());

		attachChild(loadingSprite);
	}

	public void setLoadingHidden(boolean isHidden)
	{
		this.hidden = isHidden;
		ViewUtil.setEntityVisible(loadingSprite, !isHidden);
		// Only hiding notifies the listener, and it passes a null argument; showing the image
		// again does not notify.
		if (isHidden) callback.onClick(null);
	}
	
	public void setCallback(SelectableClickListener callback)
	{
		this.callback = callback;
	}

	public void showScene(Scene scene)
	{
		super.showAsChild(scene, false);
		SplashScene.create().disposeSplash();
	}
}
