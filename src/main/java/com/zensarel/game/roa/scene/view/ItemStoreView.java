/*
 * Lists the hero's collectible items, then one entry per unfinished quest, in a one-column
 * scrolling grid. Tapping a cell toggles its selection, and its buy button spends coins. refresh
 * rebuilds the list from game state and quest statistics: it sets the adapter count to items plus
 * unfinished quests, refreshes the grid, then binds each cell. Buying deducts the cost from the
 * saved coin total. When coins are short, a not-enough-coins prompt opens, and its purchase
 * callback credits a coin pack. The scroll offset is saved and restored around each rebuild so the
 * list does not jump.
 */
package com.zensarel.game.roa.scene.view;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.common.platform.PromoteListener;
import com.zensarel.game.common.quest.Quest;
import com.zensarel.game.common.ui.gridview.PooledGridAdapter;
import com.zensarel.game.common.ui.gridview.ScrollGridView;
import com.zensarel.game.roa.data.single.CollectibleItem;
import com.zensarel.game.roa.data.single.QuestItem;
import com.zensarel.game.roa.gridview.cell.ItemCell;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.scene.ItemShopScene;
import com.zensarel.game.roa.scene.ReviveCoinScene;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.TextureCache;

import game.core.GameState;
import game.settings.VisitTracker;
import display.ScreenScale;

import org.andengine.opengl.texture.region.ITextureRegion;

public class ItemStoreView extends BaseStoreView {

	private ScrollGridView<ItemCell> itemGrid;
	private PooledGridAdapter<ItemCell> itemAdapter;

	/**
	 * Cells are bound only in refresh, which also sets the adapter count, so entries appear only
	 * after refresh is called.
	 */
	public ItemStoreView(final ItemShopScene scene) {

		final ITextureRegion[] itemIcons = { TextureCache.getRegion("i_head_start.png"),
				TextureCache.getRegion("i_mega_headstart.png"), TextureCache.getRegion("i_score_booster.png"),
				TextureCache.getRegion("i_living_armor.png"), TextureCache.getRegion("i_borrow_time.png"),
				TextureCache.getRegion("i_mission_abort1.png"), TextureCache.getRegion("i_mission_abort2.png"),
				TextureCache.getRegion("i_mission_abort3.png") };

		itemAdapter = new PooledGridAdapter<ItemCell>() {

			@Override
			public void bindShape(final ItemCell cell, final int i) {
				cell.bindIcon(i, itemIcons[i]);
			}

			@Override
			public ItemCell createShape() {

				final ItemCell itemCell = new ItemCell(0, itemIcons[0], TextureCache.getRegion("rec_expand1.png"),
						TextureCache.getRegion("rec_normal1.png"), RGame.vbo);

				// Each pooled cell gets one listener when it is created; the listener reads the
				// cell's current data on every click, so it follows whatever item the cell was
				// last bound to.
				itemCell.registerBuyListener(scene, new SelectableSprite.SelectableClickListener() {

					@Override
					public void onClick(SelectableSprite entity) {
						CollectibleItem item = itemCell.getData();
						// Items with nothing left to buy ignore the click, with no coin check and
						// no prompt.
						if (!item.hasRemaining()) {
							return;
						}

						int coinNow = GameState.getInstance().getCoins();
						int cost = item.getCost();
						if (cost <= coinNow) {
							scene.setCoinsValue(GameState.getInstance().addCoinsAndSave(-cost, true));

							// Buying a quest item counts as progress on its quest, which can
							// finish the quest and remove its entry, so the whole list is rebuilt
							// with the scroll offset kept.
							if (item instanceof QuestItem) {
								Quest q = ((QuestItem) item).getQuest();
								GameStatistics.getInstance().onQuestProgressed(q);
								float y = itemGrid.getContent().getY();
								ItemStoreView.this.refresh();
								itemGrid.getContent().setY(y);
							} else {
								itemCell.setAmount(item.addCount(1, true));

								// Recomputes the expected entry count with the same rule refresh
								// uses and rebuilds only when it differs from the current count;
								// for example, 5 items and 2 open quests give 7, which matches an
								// old count of 7, so nothing is rebuilt.
								int oldMax = (itemAdapter.getCount());

								int cur = GameState.getInstance().getHeroData().getItems().length;

								Array qs = GameStatistics.getInstance().getQuestSet().getQuests()
										.getQuests();

								if (qs != null) {
									for (int i = 0; i < qs.size; i++) {
										if (!((Quest) qs.get(i)).isFinished()) {
											cur += 1;
										}
									}
								}

								if (cur != oldMax) {
									float y = itemGrid.getContent().getY();
									ItemStoreView.this.refresh();
									itemGrid.getContent().setY(y);
									return;
								}
							}

						} else {
							PromoteListener promote = new PromoteListener() {

								@Override
								public void onStatusChanged(int status) {
									AdManager.disableAds();
									VisitTracker.hideAds();
									// Here the reported status is used as a pack index into
									// CoinStoreView.PACK_AMOUNTS to choose how many coins to
									// credit.
									int coins = GameState.getInstance().addCoinsAndSave(CoinStoreView.PACK_AMOUNTS[status], true);
									scene.setCoinsValue(coins);
								}

								@Override
								public void onAppSelected(String packageName) {
									RGame.getGameContext().toastOnUIThread(packageName, 1);
								}
							};

							// The prompt gets the shortfall; for example, a cost of 500 with 320
							// coins asks for 180 more.
							ReviveCoinScene.getInstance().showNotEnoughCoins(scene, cost - coinNow, promote);

						}

					}
				});
				return itemCell;
			}
		};

		itemGrid = new ScrollGridView<ItemCell>(600.0f / ScreenScale.getScale(), 400.0f / ScreenScale.getScale(),
				RGame.vbo) {

			// Index of the selected cell, or -1 when none is selected; it lets a tap on another
			// cell clear the old selection.
			private int prevSelectedItem = -1;

			@Override
			protected void onItemTapped(final float touchedX, final float touchedY, final int index,
					final ItemCell itemCell) {
				// The bound check skips an index left over from before the list shrank.
				if (prevSelectedItem >= 0 && prevSelectedItem != index && prevSelectedItem < itemAdapter.getCount()) {
					itemAdapter.getItem(prevSelectedItem).setSelected(false);
				}

				boolean isSelected = !itemCell.isSelected();
				itemCell.setSelected(isSelected);

				if (isSelected) {
					prevSelectedItem = index;
				} else {
					prevSelectedItem = -1;
				}

				// The grid is refreshed to show the new selection, and the content Y is restored
				// afterwards to keep the scroll position.
				float ey = this.getContent().getY();
				refresh();
				this.getContent().setY(ey);
			}

			@Override
			public void init() {
				paddingTop = (int) (10.0f / ScreenScale.getScale());
				paddingBottom = (int) (-5.0f / ScreenScale.getScale());
				paddingRight = paddingLeft = (int) (18.0f / ScreenScale.getScale());
				horizontalSpacing = (int) (25.0f / ScreenScale.getScale());
				verticalSpacing = (int) (25.0f / ScreenScale.getScale());
				itemsPerLine = 1;
				orientation = 1;
			}
		};

		itemGrid.setPosition(10.0f / ScreenScale.getScale(), 40.0f / ScreenScale.getScale());
		itemGrid.registerTouchArea(scene);
		itemGrid.setAdapter(itemAdapter);
		itemGrid.initGestureDetector(RGame.GAME);

		attachChild(itemGrid);
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void refresh() {
		CollectibleItem[] items = GameState.getInstance().getHeroData().getItems();
		Array quests = GameStatistics.getInstance().getQuestSet().getQuests().getQuests();
		int itemLength = items.length;

		if (quests != null) {
			for (int i = 0; i < quests.size; i++) {
				if (!((Quest) quests.get(i)).isFinished()) {
					itemLength += 1;
				}
			}
		}

		// All cells are deselected before the count changes, so no old highlight survives the
		// rebuild.
		for (int i = 0; i < itemAdapter.getCount(); i++) {
			itemAdapter.getItem(i).setSelected(false);
		}

		// The count is set and the grid refreshed before binding, so getItem can reach a cell for
		// each index bound below.
		itemAdapter.setCount(itemLength);
		itemGrid.refresh();

		// refresh normal items
		int index;
		for (index = 0; index < items.length; index++) {
			bindItem(index, items[index]);
		}

		// refresh quest items
		if (quests != null) {
			int quest;
			for (quest = 0; quest < quests.size; quest++) {
				Quest q = (Quest) quests.get(quest);
				if (!q.isFinished()) {
					QuestItem item = new QuestItem(q);
					// Progress is the quest's list position plus one and picks the icon; for
					// example, with 5 items and quests 0 and 2 unfinished, they land at indices 5
					// and 6 with progress 1 and 3.
					item.setProgress(quest + 1);

					bindItem(index, item);
					itemAdapter.getItem(index).bindIcon(index,
							TextureCache.getRegion("i_mission_abort" + item.getProgress() + ".png"));
					index += 1;
				}
			}
		}
	}

	/**
	 * Fills the pooled cell at index with the item's data; the index must be below the adapter
	 * count set in refresh.
	 */
	public void bindItem(final int index, final CollectibleItem item) {
		itemAdapter.getItem(index).bind(item);
	}

}
