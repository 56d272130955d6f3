/*
 * Drives the revive panel and the in-run row of owned items. The revive panel lives in its own
 * child scene. A click on it either spends coins and hands control back through the InputListener,
 * or opens the not-enough-coins dialog, whose purchase callback credits coins and prepares the
 * panel's countdown again. Separately, refresh lays out one CountButton per owned item inside a
 * clipping header bar framed by two bamboo sprites. The bamboos bounce outward from the centre
 * while the clip width follows them, and the bar hides after a delay or once every button has been
 * used. Cells are reused across refresh calls and are never removed from the list.
 */
package com.zensarel.game.roa.scene.view;

import android.widget.Toast;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.common.platform.PromoteListener;
import com.zensarel.game.common.ui.gridview.ClipEntity;
import com.zensarel.game.roa.gridview.cell.CountButton;
import com.zensarel.game.roa.gridview.cell.RevivePanel;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.gui.SelectableSprite.SelectableClickListener;
import com.zensarel.game.roa.data.single.CollectibleItem;
import com.zensarel.game.roa.scene.ReviveCoinScene;
import com.zensarel.game.roa.sprite.TweenSprite.FinishListener;
import com.zensarel.game.roa.utils.TextureCache;
import game.core.GameState;
import game.settings.VisitTracker;
import hud.InputListener;
import display.ScreenScale;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class ReviveView
{
	private InputListener listener;
	private Scene parentScene;
	private Scene reviveScene;
	private Array<CountButton> cells;
	/**
	 * Indexed by an item's type value, so every owned item type has to be a valid index into this
	 * array.
	 */
	private ITextureRegion[] icons;
	private RevivePanel reviveBg;

	/**
	 * startX and endX are the bamboos' final left and right x positions inside the group, set by
	 * refresh and reused by reset.
	 */
	private float startX;
	private float endX;
	private int reviveCount;

	private ClipEntity headerBar;
	private UncoloredSprite leftBamboo;
	private UncoloredSprite rightBamboo;

	/**
	 * True only while the right bamboo's move is running; the header bar resizes its clip every
	 * frame only while this is set.
	 */
	private boolean scrolling;

	/**
	 * Both widths are reassigned in the constructor and divided by the screen scale; halfWidth is
	 * half of the 589-unit group width, e.g. 294.5 at scale 1.
	 */
	private static float maxWidth = 562f;
	private float rowWidth;
	private int itemCount;
	private static float halfWidth = 294f;

	public ReviveView(Scene scene)
	{
		ReviveView.maxWidth = 562f / ScreenScale.getScale();
		ReviveView.halfWidth = (589f) / (ScreenScale.getScale() * 2f);
		parentScene = scene;

		cells = new Array<CountButton>();
		icons = new ITextureRegion[6];
		icons[0] = TextureCache.getRegion("i_head_start.png");
		icons[1] = TextureCache.getRegion("i_mega_headstart.png");
		icons[2] = TextureCache.getRegion("i_score_booster.png");
		icons[3] = TextureCache.getRegion("i_living_armor.png");
		icons[4] = TextureCache.getRegion("i_borrow_time.png");

		reviveBg = new RevivePanel(TextureCache.getRegion("bg_revive.png"), //
				RGame.vbo);
		reviveScene = new Scene();
		reviveScene.setBackgroundEnabled(false);
		reviveScene.attachChild(reviveBg);
		// With enough coins the click hides the banner, deducts the panel's price, closes the
		// child scene and calls the listener with null. Otherwise it opens the coin dialog for the
		// shortfall, e.g. 30 coins held against 100 required asks for 70.
		reviveBg.registerReviveListener(reviveScene, new SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite sprite)
			{
				int current = GameState.getInstance().getCoins();
				int required = reviveBg.getCoins();
				if (current >= required)
				{
					AdManager.hideBannerAd();
					GameState.getInstance().addCoinsAndSave(-required, true);
					parentScene.clearChildScene();
					if (listener != null)
					{
						listener.onSelect(null);
					}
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
							// status indexes CoinStoreView.PACK_AMOUNTS; the new total returned by
							// addCoinsAndSave is shown on the panel before its countdown is
							// prepared again.
							reviveBg.setDisplayedCoins(GameState.getInstance().addCoinsAndSave(CoinStoreView.PACK_AMOUNTS[status], true));
							reviveBg.prepareCountdown();
						}

						@Override
						public void onAppSelected(String link)
						{
							RGame.getGameContext().toastOnUIThread(link, Toast.LENGTH_LONG);
						}
					};
					ReviveCoinScene.getInstance().showNotEnoughCoins(reviveScene, required - current, promote);
				}
			}
		});

		Entity gr = new Entity();
		parentScene.attachChild(gr);

		// While scrolling, the clip spans from the left bamboo to the right one and is offset to
		// the left bamboo, so the items are revealed as the bamboos spread apart.
		headerBar = new ClipEntity(0, 0, (int) (562f / ScreenScale.getScale()),
				(int) (96f / ScreenScale.getScale()))
		{
			@Override
			protected void onManagedUpdate(float pSecondsElapsed)
			{
				super.onManagedUpdate(pSecondsElapsed);
				if (scrolling)
				{
					headerBar.setWidth((int) rightBamboo.getX() - (int) leftBamboo.getX());
					headerBar.setOffsetX((int) leftBamboo.getX());
				}
			}
		};
		headerBar.setPosition(13f / ScreenScale.getScale(), 78f / ScreenScale.getScale());
		gr.attachChild(headerBar);
		RectangularShape shape = new UncoloredSprite(0, 0, //
				TextureCache.getRegion("bg_header2.png"), RGame.vbo);
		shape.setHeight(shape.getHeight() + 30f / ScreenScale.getScale());
		headerBar.attachChild(shape);
		leftBamboo = new UncoloredSprite(0, 70f / ScreenScale.getScale(), //
				TextureCache.getRegion("bamboo_header.png"), RGame.vbo);
		gr.attachChild(leftBamboo);
		rightBamboo = new UncoloredSprite(//
				566f / ScreenScale.getScale(), 70f / ScreenScale.getScale(), //
				TextureCache.getRegion("bamboo_header.png"), RGame.vbo);
		gr.attachChild(rightBamboo);

		// Centres the 589-unit-wide group horizontally: at scale 1 with an 800-wide camera, x is
		// 400 - 294.5 = 105.5.
		gr.setPosition(RGame.CAMERA_WIDTH / 2f - (589f) / (ScreenScale.getScale() * 2f), //
				40f / ScreenScale.getScale());
		// Everything stays hidden until refresh lays out at least one item.
		headerBar.setVisible(false);
		rightBamboo.setVisible(false);
		leftBamboo.setVisible(false);
	}

	public void onHide()
	{
	}

	public int toIndex(int id)
	{
		return id;
	}

	/**
	 * Disables the cell and fades it from alpha 1 to 0 over one second, then hides it and calls
	 * the listener. Once no cell is visible, the bar and the bamboos hide a second later. Clearing
	 * the header's modifiers first cancels the longer auto-hide delay that refresh registered.
	 */
	public void hideCell(final CountButton cell, final FinishListener listener)
	{
		cell.setEnabled(false);
		cell.registerEntityModifier(new AlphaModifier(1f, 1f, 0, new IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				cell.setVisible(false);
				if (listener != null)
				{
					listener.onFinish();
				}

				for (int i = 0; i < cells.size; i++)
				{
					if (cells.get(i).isVisible())
					{
						return;
					}
				}

				headerBar.clearEntityModifiers();
				headerBar.registerEntityModifier(new DelayModifier(1f, new IEntityModifierListener()
				{
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						headerBar.setVisible(false);
						rightBamboo.setVisible(false);
						leftBamboo.setVisible(false);
					}
				}));
			}
		}));
	}

	/**
	 * Puts the bamboos back near the centre with a narrow clip between them and hides everything.
	 * Because the count is zeroed, the next showRevive passes 1 to the panel.
	 */
	public void reset()
	{
		reviveCount = 0;
		for (CountButton cell : cells)
		{
			cell.clearEntityModifiers();
			cell.setVisible(false);
		}
		scrolling = false;
		leftBamboo.setX(269f / ScreenScale.getScale());
		rightBamboo.setX(293f / ScreenScale.getScale());
		int ax = (int) leftBamboo.getX() - (int) startX;
		int bx = (int) endX - (int) rightBamboo.getX();
		headerBar.setWidth((int) rowWidth - ax - bx + (int) (20f / ScreenScale.getScale()));
		headerBar.setOffsetX(ax + (int) startX);
		headerBar.setVisible(false);
		rightBamboo.setVisible(false);
		leftBamboo.setVisible(false);
	}

	public void setListener(InputListener listener)
	{
		this.listener = listener;
	}

	public void setReviveCount(int revive)
	{
		reviveCount = revive;
	}

	public void refresh()
	{
		Array<CollectibleItem> items = GameState.getInstance().getHeroData().getOwnedItems();
		int oldCount = cells.size;
		// Starting at minus one gap makes the total the cell widths plus one gap between each
		// pair: three 100-wide cells at scale 1 give -20 + 3 × 120 = 340.
		float tempWidth = -(20f / ScreenScale.getScale());
		CountButton cell = null;

		itemCount = items.size;

		for (int i = 0; i < items.size; i++)
		{
			// Existing cells are reused with a new icon and any running fade cleared; only the
			// missing ones are created, registered for touch and attached to the header bar.
			if (i < oldCount)
			{
				cell = cells.get(i);
				cell.applyTextureRegion(icons[items.get(i).getItemType()]);
				cell.clearEntityModifiers();
				cell.setVisible(true);
				cell.setAlpha(1f);
			}
			else
			{
				cell = new CountButton(0f, 0f, //
						icons[items.get(i).getItemType()], //
						RGame.vbo);
				parentScene.registerTouchArea(cell);
				final CountButton newCell = cell;
				cell.setListener(new SelectableClickListener()
				{
					@Override
					public void onClick(SelectableSprite sprite)
					{
						newCell.setEnabled(false);

						newCell.clearEntityModifiers();
						CollectibleItem data = newCell.getData();
						Array<CollectibleItem> items = GameState.getInstance().getHeroData().getOwnedItems();
						// Item types 0 and 1 are hidden together when either one is used, while
						// other types hide only the clicked cell. The loop relies on cells[i]
						// showing items[i], which refresh keeps by binding in the same order.
						if (data.getItemType() == 0 || data.getItemType() == 1)
						{
							for (int i = 0; i < items.size; i++)
							{
								if (items.get(i).getItemType() == 0 || items.get(i).getItemType() == 1)
								{
									hideCell(cells.get(i), null);
								}
							}
						}
						else
						{
							hideCell(newCell, null);
						}

						// The count shown is the value addCount returns after one is removed.
						newCell.setCount(data.addCount(-1, true));
						if (listener != null)
						{
							listener.onSelect(data);
						}
					}
				});
				headerBar.attachChild(cell);
				cells.add(cell);
			}
			cell.setData(items.get(i));
			cell.setEnabled(true);
			tempWidth += cell.getWidth() + 20f / ScreenScale.getScale();
		}

		// Cells left over from a longer earlier list are hidden rather than removed.
		for (int i = items.size; i < oldCount; i++)
		{
			cells.get(i).setVisible(false);
			cells.get(i).clearEntityModifiers();
		}

		// With no items, the bar and the bamboos keep whatever visibility they already had.
		if (items.size == 0)
		{
			return;
		}
		// Adds 50 units of margin and caps the width at maxWidth. Continuing the example, 340 + 50
		// = 390 gives startX = 294.5 - 195 - 13 = 86.5 and endX = 294.5 + 195 + 9 = 498.5, both
		// inside the 0 to 566 clamp.
		this.rowWidth = tempWidth + 50f / ScreenScale.getScale();
		if (rowWidth > ReviveView.maxWidth)
		{
			rowWidth = ReviveView.maxWidth;
		}
		startX = ReviveView.halfWidth - rowWidth / 2 - ((13f) / ScreenScale.getScale());
		endX = ReviveView.halfWidth + rowWidth / 2 + ((9f) / ScreenScale.getScale());
		if (startX <= 0)
		{
			startX = 0;
		}

		if (endX >= 566f / ScreenScale.getScale())
		{
			endX = 566f / ScreenScale.getScale();
		}

		// Centres the row in the space between startX and endX after subtracting one bamboo's
		// width, then shifts it by 10 units.
		float current = startX + (endX - startX - leftBamboo.getWidth() - tempWidth) * 0.5f + 10f / ScreenScale.getScale();

		for (int i = 0; i < items.size; i++)
		{
			cells.get(i).setPosition(current, 5f / ScreenScale.getScale());
			current += cells.get(i).getWidth() + 20f / ScreenScale.getScale();
		}

		scrolling = false;
		// The bamboos start side by side near the middle. ax and bx are how far each will travel,
		// so the starting clip is the row width minus both distances plus 20 units.
		leftBamboo.setX(271f / ScreenScale.getScale());
		rightBamboo.setX(295f / ScreenScale.getScale());

		int ax = (int) leftBamboo.getX() - (int) startX;
		int bx = (int) endX - (int) rightBamboo.getX();
		headerBar.setWidth((int) rowWidth - ax - bx + (int) (20f / ScreenScale.getScale()));
		headerBar.setOffsetX(ax + (int) startX);

		leftBamboo.clearEntityModifiers();
		rightBamboo.clearEntityModifiers();
		headerBar.clearEntityModifiers();

		// The move takes longer when more cells existed before: 0 old cells give 0.5 s and 3 give
		// 0.8 s.
		float duration = oldCount * 0.1f + 0.5f;
		leftBamboo.registerEntityModifier(new MoveXModifier(duration, //
				271f / ScreenScale.getScale(), //
				startX, //
				EaseBounceOut.getInstance()));

		// Only the right bamboo carries the listener, so scrolling follows its move; both moves
		// share the same duration.
		rightBamboo.registerEntityModifier(new MoveXModifier(duration, //
				295f / ScreenScale.getScale(), //
				endX, //
				new IEntityModifierListener()
				{
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
						scrolling = true;
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						scrolling = false;
					}
				}, EaseBounceOut.getInstance()));

		// The bar auto-hides after 0.75 s per item plus 4 s, e.g. 6.25 s for three items; hideCell
		// replaces this delay once every cell is used.
		headerBar.registerEntityModifier(new DelayModifier(itemCount * 0.75f + 4f, new IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				headerBar.setVisible(false);
				rightBamboo.setVisible(false);
				leftBamboo.setVisible(false);
			}
		}));

		headerBar.setVisible(true);
		rightBamboo.setVisible(true);
		leftBamboo.setVisible(true);
	}

	/**
	 * The count is incremented before it is passed to the panel. In AndEngine, setChildScene with
	 * modal update and touch but not modal draw keeps the game scene drawn underneath, while its
	 * updates and touches stop.
	 */
	public void showRevive(int cost, FinishListener listener)
	{
		reviveCount++;
		reviveBg.show(reviveCount, listener);
		AdManager.showBanner(4);
		parentScene.setChildScene(reviveScene, false, true, true);
	}
}
