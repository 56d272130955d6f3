/*
 * Shows the hero's skill upgrades as a one-column fling grid of expandable cells and handles
 * buying levels with coins. The adapter makes one UpgradeCell per icon. Each cell has a buy
 * listener that either spends coins or opens the not-enough-coins dialog. The grid's tap handler
 * collapses the previously expanded cell whenever another one is expanded. refresh binds the
 * hero's current Upgrade objects to the cells by index.
 */
package com.zensarel.game.roa.scene.view;

import android.widget.Toast;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.common.platform.PromoteListener;
import com.zensarel.game.roa.data.upgrade.Upgrade;
import com.zensarel.game.roa.gridview.BaseGridAdapter;
import com.zensarel.game.roa.gridview.FlingGridView;
import com.zensarel.game.roa.gridview.cell.ToggleSprite;
import com.zensarel.game.roa.gridview.cell.UpgradeCell;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.gui.SelectableSprite.SelectableClickListener;
import com.zensarel.game.roa.scene.ItemShopScene;
import com.zensarel.game.roa.scene.ReviveCoinScene;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.TextureCache;
import game.core.GameState;
import game.settings.VisitTracker;
import display.ScreenScale;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.region.ITextureRegion;

public class SkillUpgradeView extends BaseStoreView
{
	private BaseGridAdapter skillGrid;
	private FlingGridView gridView;

	public SkillUpgradeView(final ItemShopScene screen)
	{
		// Index i here is bound to upgrades[i] in refresh, so the order must match the hero's
		// upgrade array.
		final ITextureRegion[] regions = //
		{ //
		TextureCache.getRegion("i_attack_speed.png"), //
		TextureCache.getRegion("i_ghost_cloned.png"), //
		TextureCache.getRegion("i_omnislash.png"), //
		TextureCache.getRegion("i_blade_fury.png"), //
		TextureCache.getRegion("i_bounty_hunter.png"), //
		};

		skillGrid = new BaseGridAdapter()
		{
			@Override
			public int getCount()
			{
				// The cell count comes from the icon array, not from the hero's upgrades.
				return regions.length;
			}

			@Override
			public RectangularShape getShape(final int pItemIndex)
			{
				// Each call builds a new cell and adds it to the adapter's items list.
				final UpgradeCell cell = new UpgradeCell(pItemIndex, regions[pItemIndex], //
						TextureCache.getRegion("rec_expand1.png"), //
						TextureCache.getRegion("rec_normal1.png"), //
						RGame.vbo);
				cell.registerBuyListener(screen, new SelectableClickListener()
				{
					@Override
					public void onClick(SelectableSprite sprite)
					{
						Upgrade upgrade = cell.getUpgrade();
						// A tap on a fully upgraded skill does nothing.
						if (upgrade.isMaxLevel())
						{
							return;
						}

						int current = GameState.getInstance().getCoins();
						int required = upgrade.getCost();

						// Buying is allowed when coins exactly equal the cost. The level is raised
						// and saved first, then the coins are deducted and the shop's coin label
						// is set to the new total.
						if (required <= current)
						{
							int level = upgrade.addLevel(1, true);
							cell.setStars(level);
							Logger.logDebug("Level = " + upgrade.getLevel());
							screen.setCoinsValue(GameState.getInstance().addCoinsAndSave(-required, true));
							cell.refresh();
						}
						else
						{
							PromoteListener promote = new PromoteListener()
							{
								@Override
								public void onStatusChanged(int status)
								{
									AdManager.disableAds();
									VisitTracker.hideAds();
									// status indexes CoinStoreView.PACK_AMOUNTS, and the credited
									// total goes straight to the shop's coin label.
									screen.setCoinsValue(GameState.getInstance().addCoinsAndSave(CoinStoreView.PACK_AMOUNTS[status], true));
								}

								@Override
								public void onAppSelected(String link)
								{
									RGame.getGameContext().toastOnUIThread(link, Toast.LENGTH_LONG);
								}
							};
							ReviveCoinScene.getInstance().showNotEnoughCoins(screen, required - current, promote);
						}
					}
				});
				this.items.add(cell);
				return cell;
			}
		};

		gridView = new FlingGridView(
				600f / ScreenScale.getScale(),
				400f / ScreenScale.getScale(), 
				RGame.vbo)
		{
			@Override
			public void init()
			{
				startY = (int) (5f / ScreenScale.getScale());
				bottomPadding = (int) (-15f / ScreenScale.getScale());
				endX = startX = (int) (18f / ScreenScale.getScale());
				spacingX = (int) (25f / ScreenScale.getScale());
				spacingY = (int) (25f / ScreenScale.getScale());
				columnCount = 1;
				scrollMode = 1;
			}

			@Override
			protected void onItemClicked(float pSceneTouchEventX, float pSceneTouchEventY, RectangularShape shape)
			{
				super.onItemClicked(pSceneTouchEventX, pSceneTouchEventY, shape);

				final UpgradeCell cell = (UpgradeCell) shape;
				// activeIndex is the expanded cell and selectedIndex is the one just tapped.
				// Tapping the expanded cell collapses it and sets activeIndex to -1, while tapping
				// another cell expands it and collapses the previous one. Either change happens
				// only when the touch falls inside the cell, and relayout follows.
				if (activeIndex == selectedIndex)
				{
					if (cell.contains(pSceneTouchEventX, pSceneTouchEventY))
					{
						cell.setSelected(false);
						activeIndex = -1;
						relayout();
					}
				}
				else
				{
					if (cell.contains(pSceneTouchEventX, pSceneTouchEventY))
					{
						cell.setSelected(true);
						if (activeIndex != -1)
						{
							((ToggleSprite) skillGrid.getItem(activeIndex)).setSelected(false);
						}
						activeIndex = selectedIndex;
						relayout();
					}
				}
			}
		};

		gridView.setPosition(10f / ScreenScale.getScale(), 40f / ScreenScale.getScale());
		gridView.registerTouchArea(screen);
		gridView.setAdapter(skillGrid);
		gridView.setupGestures(RGame.GAME);
		attachChild(gridView);
	}

	@Override
	public void onEnter()
	{
		// NOP
	}

	@Override
	public void refresh()
	{
		// Assumes the hero has no more upgrades than there are icons, since every index is looked
		// up in the adapter.
		Upgrade[] upgrades = GameState.getInstance().getHeroData().getUpgrades();
		for (int i = 0; i < upgrades.length; i++)
		{
			setUpgrade(i, upgrades[i]);
		}
		gridView.reset();
	}

	public void setUpgrade(int itemIndex, Upgrade upgrade)
	{
		UpgradeCell cell = ((UpgradeCell) skillGrid.getItem(itemIndex));
		cell.bind(upgrade);
	}
}
