/*
 * Turns a product row into a rewarded-video offer that moves between four looks: the bound offer,
 * a spinning loading state, an offer to watch a video for coins, and a retry state with a message.
 * fetchAd starts the cycle. It shows loading, resets the daily counter when a new day has begun,
 * and after a random delay of 1 to 3 seconds checks the network, the daily counter and whether an
 * ad is ready. It then either shows the offer or falls back to the retry state. Tapping buy plays
 * a ready ad, and closing an ad starts the next fetch.
 */
package com.zensarel.game.roa.gridview.cell;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.common.platform.RewardCallback;
import com.zensarel.game.roa.data.other.FreeCoinData;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.SaveData;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.TimeManager;
import com.zensarel.game.roa.utils.ViewUtil;
import display.ScreenScale;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;

public class VideoAdCell extends ProductCell {
	/**
	 * Takes the name line's place to show status messages such as the loading text.
	 */
	protected Text messageText;
	private SelectableSprite retryButton;
	private Sprite loadingIcon;

	/**
	 * Its onRewardEarned switches the cell to the retry state, and fetchAd also calls it directly
	 * whenever no ad can be shown; onAdClosed starts a new fetch.
	 */
	private RewardCallback adListener;
	
	/**
	 * Private, so cells are built through create, which supplies the texture and the shared buffer
	 * manager.
	 */
	private VideoAdCell(ITextureRegion pItemRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pItemRegion, pVertexBufferObjectManager);
		messageText = new Text(110 / ScreenScale.getScale(), 15 / ScreenScale.getScale(), FontCache.getFont("an32.fnt"), "", 50, RGame.vbo);
		messageText.setColor(0.14901961f, 0.14901961f, 0.14509805f);
		attachChild(messageText);
		
		buyButton.setListener(new SelectableSprite.SelectableClickListener() {
			@Override
			public void onClick(SelectableSprite pButton) {
				// The button is disabled before anything else so repeated taps cannot request the
				// ad twice. If no reward is ready any more, the ad is fetched again.
				buyButton.setEnabled(false);
				showLoading();
				if (AdManager.getInstance().isRewardReady()) {
					AdManager.getInstance().showRewardedAd(adListener);
				} else {
					fetchAd();
				}
			}
		});
		
		retryButton = new SelectableSprite(0, 0, TextureCache.getRegion("b_retry.png"), 
				getVertexBufferObjectManager());
		retryButton.setListener(new SelectableSprite.SelectableClickListener() {
			@Override
			public void onClick(SelectableSprite pButton) {
				// Every fetchAd registers another delayed check, so the button disables itself to
				// stop taps queuing several of them.
				retryButton.setEnabled(false);
				fetchAd();
			}
		});
		attachChild(retryButton);
		// Centred on the background. With the background at x = 400 and 120 wide, an 80-wide retry
		// button goes to x = 400 + (120 - 80) / 2 = 420.
		retryButton.setPosition(
				background.getX() + (background.getWidth() - retryButton.getWidth()) * 0.5f, 
				background.getY() + (background.getHeight() - retryButton.getHeight()) * 0.5f);
		
		loadingIcon = new Sprite(0, 0, TextureCache.getRegion("loadingcircle.png"), getVertexBufferObjectManager());
		loadingIcon.setRotationCenter(loadingIcon.getWidth() * 0.5f, 
				loadingIcon.getHeight() * 0.5f);
		// Turns the spinner a full circle every half second and repeats without end.
		loadingIcon.registerEntityModifier(new LoopEntityModifier(new RotationModifier(0.5f, 0, 360)));
		loadingIcon.setVisible(false);
		attachChild(loadingIcon);
		loadingIcon.setPosition(
				background.getX() + (background.getWidth() - loadingIcon.getWidth()) * 0.5f, 
				background.getY() + (background.getHeight() - loadingIcon.getHeight()) * 0.5f);
		
		adListener = new RewardCallback() {

			@Override
			public void onRewardEarned() {
				priceText.setVisible(false);
				background.setVisible(true);
				buyButton.setVisible(false);
				buyButton.setEnabled(false);
				retryButton.setVisible(true);
				retryButton.setEnabled(true);
				loadingIcon.setVisible(false);
				
				nameText.setVisible(false);
				messageText.setVisible(true);
				messageText.setText("NO VIDEO AVAILABLE");
			}

			@Override
			public void onAdClosed() {
				// Starts the next fetch as soon as an ad closes, so the cell goes back to loading
				// instead of showing an offer it has already used.
				fetchAd();
			}
		};
	}
	
	public static VideoAdCell create() {
		return new VideoAdCell(TextureCache.getRegion("rec_normal1.png"), RGame.vbo);
	}
	
	/**
	 * Hides both buttons and the background, shows the spinner, and moves the loading message to
	 * the price text's x so it takes the price's place.
	 */
	private void showLoading() {
		buyButton.setVisible(false);
		buyButton.setEnabled(false);
		retryButton.setVisible(false);
		retryButton.setEnabled(false);
		background.setVisible(false);
		loadingIcon.setVisible(true);
		
		priceText.setVisible(false);
		nameText.setVisible(false);
		messageText.setVisible(true);
		messageText.setText("GETTING VIDEO...");
		messageText.setX(priceText.getX());
	}
	
	/**
	 * Reverses showLoading: the buy button, background, price and name come back, and the retry
	 * button, spinner and message are hidden.
	 */
	private void showAd() {
		background.setVisible(true);
		buyButton.setVisible(true);
		buyButton.setEnabled(true);
		loadingIcon.setVisible(false);
		retryButton.setVisible(false);
		retryButton.setEnabled(false);
		
		priceText.setVisible(true);
		nameText.setVisible(true);
		messageText.setVisible(false);
	}
	
	@Override
	public void registerTouch(Scene pScene) {
		super.registerTouch(pScene);
		
		pScene.registerTouchArea(retryButton);
	}
	
	@Override
	public void bind(FreeCoinData pItem, Callback<Void> fetchCallback) {
		nameText.setText(pItem.getName());
		
		setThumbnail(pItem);

		priceText.setText(pItem.getPrice());
		
		setButtonImage(pItem.getLabel());
		
		messageText.setVisible(false);
	}
	
	public void fetchAd() {
		showLoading();
		
		// Reset the daily video counter once a new day has started
		TimeManager timeManager = TimeManager.getInstance();
		// The reset runs only when the time manager exists and is synced, so an unsynced clock
		// never clears the counter.
		if (timeManager != null && !timeManager.isUnsynced()) {
			SaveData saveData = SaveData.getInstance();
			if (saveData != null && 
					ViewUtil.isDifferentDay(saveData.getServerTime(), timeManager.getCurrentTime())) {
				saveData.resetCounter();
			}
		}
		
		// Waits a random 1 to 3 seconds before deciding what to show. Each call registers its own
		// delay, so overlapping calls each reach a decision.
		registerEntityModifier(new DelayModifier(MathUtils.random(1f, 3f),
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, final IEntity pItem) {
						// With no network, the retry state is shown at once and no ad check is
						// made.
						if (!ViewUtil.isNetworkAvailable(RGame.GAME)) {
							if (adListener != null) {
								adListener.onRewardEarned();
							}

							return;
						}
						
						// The counter and ad-readiness checks run on the activity's UI thread.
						RGame.GAME.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								int c = SaveData.getInstance().getCounter();
								Logger.logWarning("VideoAdsItem::fetchAd() - c = ", c);
								
								// Once the counter reaches ten or more, every later fetch goes
								// straight to the retry state until the counter is reset.
								if (c >= 10) {
									if (adListener != null) {
										adListener.onRewardEarned();
									}

									return;
								}
								
								coinIcon.setVisible(false);
								
								if (AdManager.getInstance().isRewardReady()) {
									nameText.setText("DAILY VIDEO");
									// The first video of the day (counter 0) is labelled daily and
									// pays 1000 coins; later videos are labelled sponsored and pay
									// 500. For example, c = 3 gives SPONSORED VIDEO with 500.
									int coins = 1000;
									if (c > 0) {
										nameText.setText("SPONSORED VIDEO");
										coins = 500;
									}
									setPriceFormatted("WATCH TO GET       %d", coins);
									
									showAd();
								}
								else {
									adListener.onRewardEarned();
								}
							}
						});
					}
				}));
	}
}
