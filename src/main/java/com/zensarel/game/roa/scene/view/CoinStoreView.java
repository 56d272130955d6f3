/*
 * Shows four coin packs in a one-column scrolling grid and credits coins after a billing purchase.
 * Each pooled cell is bound by index to the parallel name, price, amount, description and icon
 * arrays. The constructor then sets the count to four and refreshes the grid. Tapping a cell's buy
 * button starts a purchase for that index. The purchase callback disables ads, adds the pack
 * amount to the saved coin total and pushes the new total to the owning shop scene.
 */
package com.zensarel.game.roa.scene.view;

import android.graphics.Point;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.common.platform.PromoteListener;
import com.zensarel.game.common.ui.gridview.PooledGridAdapter;
import com.zensarel.game.common.ui.gridview.ScrollGridView;
import com.zensarel.game.roa.gridview.cell.PurchaseCell;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.scene.ItemShopScene;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.TextureCache;

import game.core.GameState;
import game.settings.VisitTracker;
import display.ScreenScale;

import org.andengine.opengl.texture.region.ITextureRegion;

public class CoinStoreView extends BaseStoreView {

	public static final int STACK = 0;
	public static final int PILE = 1;
	public static final int BAG = 2;
	public static final int CHEST = 3;

	private ScrollGridView<PurchaseCell> packGrid;
	private PooledGridAdapter<PurchaseCell> packAdapter;

	private static final String[] PACK_NAMES = { "STACK OF COINS", "PILE OF COINS", "BAG OF COINS", "CHEST OF COINS",
			"FREE COINS" };

	private static final String[] PACK_PRICES = { "$1.99", "$9.99", "$19.99", "$49.99" };
	/**
	 * Coins granted per pack index; public so other views can credit a pack by the index a
	 * purchase reports.
	 */
	public static final int[] PACK_AMOUNTS = { 10000, 62500, 150000, 500000 };
	private static final String[] PACK_DESCRIPTIONS = { "", "", "", "" };

	public CoinStoreView(final ItemShopScene scene) {

		final ITextureRegion[] packIcons = { TextureCache.getRegion("icon_pack1.png"),
				TextureCache.getRegion("icon_pack2.png"), TextureCache.getRegion("icon_pack3.png"),
				TextureCache.getRegion("icon_pack4.png") };

		packAdapter = new PooledGridAdapter<PurchaseCell>() {

			@Override
			public void bindShape(final PurchaseCell cell, final int i) {
				Logger.d("StoreView::drawView() - i = ", i);

				// Index i picks the same entry from each parallel array, so every array needs an
				// entry for each bound index.
				cell.bind(i, PACK_NAMES[i], PACK_PRICES[i], PACK_AMOUNTS[i], PACK_DESCRIPTIONS[i], packIcons[i]);
				cell.setBuyListener(new SelectableSprite.SelectableClickListener() {

					@Override
					public void onClick(final SelectableSprite item) {
						// The pack index is what the billing manager receives; the callback
						// credits PACK_AMOUNTS[i] captured here and never reads the status value.
						RGame.getGameContext().getBillingManager().purchase(i, new PromoteListener() {

							@Override
							public void onStatusChanged(int status) {
								AdManager.disableAds();
								VisitTracker.hideAds();
								int coins = GameState.getInstance().addCoinsAndSave(PACK_AMOUNTS[i], true);
								scene.setCoinsValue(coins);
							}

							@Override
							public void onAppSelected(String packageName) {
								RGame.getGameContext().toastOnUIThread(packageName, 1);
							}
						});
					}
				});
			}

			@Override
			public PurchaseCell createShape() {

				// Pooled cells start with pack 0's icon; bindShape overwrites the data for the
				// real index before the cell is shown.
				final PurchaseCell purchaseCell = new PurchaseCell(0, packIcons[0],
						TextureCache.getRegion("rec_normal1.png"), TextureCache.getRegion("rec_normal1.png"),
						RGame.vbo);

				purchaseCell.registerTouchArea(scene);
				return purchaseCell;
			}
		};

		// Sizes and offsets are design pixels divided by the screen scale, so at a scale of 2 the
		// 600 by 400 viewport becomes 300 by 200.
		packGrid = new ScrollGridView<PurchaseCell>(600.0f / ScreenScale.getScale(), 400.0f / ScreenScale.getScale(),
				RGame.vbo) {

			@Override
			protected void onItemTapped(final float touchedX, final float touchedY, final int index,
					final PurchaseCell purchaseCell) {
				super.onItemTapped(touchedX, touchedY, index, purchaseCell);
			}

			@Override
			public void init() {
				paddingTop = (int) (5.0f / ScreenScale.getScale());
				paddingBottom = (int) (-15.0f / ScreenScale.getScale());
				paddingRight = paddingLeft = (int) (18.0f / ScreenScale.getScale());
				horizontalSpacing = (int) (25.0f / ScreenScale.getScale());
				verticalSpacing = (int) (25.0f / ScreenScale.getScale());
				itemsPerLine = 1;
				orientation = 1;
			}
		};

		packGrid.setPosition(10.0f / ScreenScale.getScale(), 40.0f / ScreenScale.getScale());
		packGrid.registerTouchArea(scene);
		packGrid.setAdapter(packAdapter);
		packGrid.initGestureDetector(RGame.GAME);

		attachChild(packGrid);

		// A count of four binds only the priced packs; a higher index would run past the price and
		// icon arrays.
		packAdapter.setCount(4);
		packGrid.refresh();
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void refresh() {
		packGrid.refresh();
	}

	/**
	 * Returns the cheapest pack that covers an amount, with the pack index as x and its coin
	 * amount as y, by scanning the ascending PACK_AMOUNTS; for example, 20000 skips 10000 and
	 * gives (1, 62500), while exactly 10000 gives (0, 10000).
	 */
	public static Point getPackPoint(int amount) {
		for (int i = 0; i < CoinStoreView.PACK_AMOUNTS.length; i++) {
			if (amount <= CoinStoreView.PACK_AMOUNTS[i]) {
				return new Point(i, CoinStoreView.PACK_AMOUNTS[i]);
			}
		}
		int i = PACK_AMOUNTS.length - 3;
		return new Point(i, PACK_AMOUNTS[i]);
	}
}
