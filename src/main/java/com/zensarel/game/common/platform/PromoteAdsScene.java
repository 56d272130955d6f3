/*
 * Modal overlay that shows one promoted app's image over a dimmed backdrop, with a close button.
 * create builds the single instance and preloads the close button and every promoteApps image;
 * getInstance returns null until then. showPromo fades the backdrop in, then reveals the image and
 * button and hides the ad banner. Tapping the image closes the overlay and opens the stored link,
 * the button only closes it, and the shown flag blocks a second promo until back runs.
 */
package com.zensarel.game.common.platform;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.scene.OverlayScene;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.PositionTextureCoordinatesShaderProgram;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;

public class PromoteAdsScene extends OverlayScene {
	private static PromoteAdsScene instance;
	/**
	 * Blocks a second showPromo until back resets it.
	 */
	private boolean shown;
	private RegionSprite promoSprite;
	private Callback<Void> onClose;
	/**
	 * Link opened when the promo image is tapped; it is replaced on each showPromo.
	 */
	private String pendingLink;
	private Rectangle background;
	private SelectableSprite closeButton;

	/**
	 * Preloading every promoteApps image from apppromote2/ lets showPromo look any of them up by
	 * name.
	 */
	private PromoteAdsScene() {
		setBackgroundEnabled(false);

		shown = false;

		background = new Rectangle(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, RGame.vbo);
		background.setColor(0, 0, 0);
		background.setAlpha(0.5f);
		attachChild(background);

		TextureCache.loadRegion(RGame.getGameContext(),
				"apppromote2/close_btn.png", true);
		for (int i = 0; i < AdManager.promoteApps.length; i++) {
			TextureCache.loadRegion(RGame.getGameContext(),
					"apppromote2/" + AdManager.promoteApps[i][1], true);
		}

		// Starts with the first region of the first texture library and receives the requested
		// region in showPromo.
		promoSprite = new RegionSprite(0, 0, TextureCache.getFirstLibrary().get(0), RGame.vbo, PositionTextureCoordinatesShaderProgram.getInstance()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Reacts on touch down. back runs first, so onClose fires before the link opens;
				// returning false leaves the touch unconsumed.
				if (pSceneTouchEvent.isActionDown()) {
					PromoteAdsScene.this.back();
					RGame.getGameContext().gotoLink(pendingLink);
				}
				return false;
			}
		};

		closeButton = new SelectableSprite(0, 0, TextureCache.getRegion("apppromote2/close_btn.png"), RGame.vbo);
		closeButton.setListener(new SelectableSprite.SelectableClickListener() {

			@Override
			public void onClick(SelectableSprite pSelectableSprite) {
				PromoteAdsScene.this.back();
			}
		});
		this.attachChild(promoSprite);
		this.registerTouchArea(promoSprite);
		this.closeButton.attachTo(this, this);
	}

	public static PromoteAdsScene getInstance() {
		return instance;
	}

	/**
	 * Builds a new scene on each call, replacing any previous instance.
	 */
	public static void create() {
		instance = new PromoteAdsScene();
	}

	/**
	 * Returns false without changing anything when a promo is already shown. texture must name a
	 * region already loaded into TextureCache, such as apppromote2/ followed by an image name from
	 * promoteApps.
	 */
	public boolean showPromo(float durationShow, Scene scene, String texture,
			String link, Callback<Void> onClose) {		
		Logger.logWarning("MyPromoteAdsScene::show() mShow = ", shown);
		
		if (this.shown) {
			return false;
		}
		
		this.shown = true;
		
		super.showAsChild(scene, true);
		this.onClose = onClose;
		this.pendingLink = link;
		this.promoSprite.applyTextureRegion(TextureCache.getRegion(texture));

		ViewUtil.centerShape(promoSprite, RGame.CAMERA_WIDTH,
				RGame.CAMERA_HEIGHT);
		// Places the button's center near the image's top-right corner: with the image at x 100,
		// width 400 and a button 60 wide, x is 100 + 400 - 30 - 10 = 460.
		closeButton.setPosition(promoSprite.getX() + promoSprite.getWidth()
				- closeButton.getWidth() * 0.5f - 10, promoSprite.getY()
				- closeButton.getHeight() * 0.5f + 10);

		// The image and button stay hidden and skip updates until the fade ends.
		promoSprite.setVisible(false);
		promoSprite.setIgnoreUpdate(true);
		closeButton.setVisible(false);
		closeButton.setIgnoreUpdate(true);

		background.setAlpha(0.0f);
		// Fades the backdrop from 0 to 0.75 alpha over durationShow seconds; when it finishes, the
		// image and button appear and the ad banner is hidden.
		background.registerEntityModifier(new AlphaModifier(durationShow, 0,
				0.75f, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> aModifier, IEntity aItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> aModifier, IEntity aItem) {
						PromoteAdsScene.this.promoSprite.setVisible(true);
						PromoteAdsScene.this.promoSprite.setIgnoreUpdate(false);
						PromoteAdsScene.this.closeButton.setVisible(true);
						PromoteAdsScene.this.closeButton.setIgnoreUpdate(false);
						
						// hide google ads banner
						AdManager.hideBannerAd();
					}
				}));

		return true;
	}

	public boolean show(Scene scene, String texture, String link,
			Callback<Void> onClose) {
		// show promo
		return showPromo(0.2f, scene, texture, link, onClose);
	}

	@Override
	public void back() {
		if (this.onClose != null) {
			this.onClose.onCallback(null);
		}
		super.back();
		this.shown = false;
		Logger.logWarning("MyPromoteAdsScene::back()");
	}

}
