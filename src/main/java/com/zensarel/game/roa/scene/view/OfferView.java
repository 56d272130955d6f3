/*
 * Builds the store page of free-coin offers: a fixed list of FreeCoinData entries shown one per
 * row in a scrolling grid, with a video-ad cell inserted into the adapter as a footer. The adapter
 * binds each row to the matching non-hidden offer. refreshCallback recounts the visible offers,
 * redraws the grid and asks the footer for a new ad, and each cell receives that callback so it
 * can trigger the recount itself. The constructor stores the view in a static field so that
 * refreshPending and setPendingOffer can reach it, and an offer registered as pending is claimed
 * against the shop's coin text on the next refreshPending call.
 */
package com.zensarel.game.roa.scene.view;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.ui.gridview.PooledGridAdapter;
import com.zensarel.game.common.ui.gridview.ScrollGridView;
import com.zensarel.game.roa.data.other.FreeCoinData;
import com.zensarel.game.roa.gridview.cell.ProductCell;
import com.zensarel.game.roa.gridview.cell.VideoAdCell;
import com.zensarel.game.roa.scene.ItemShopScene;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;
import display.ScreenScale;

import org.andengine.util.call.Callback;

public class OfferView extends BaseStoreView
{
	/**
	 * These type values match the first argument passed to FreeCoinData.create for each offer in
	 * the constructor.
	 */
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_LIKE = 1;

	private static final int TYPE_INSTALL_A = 2; // zombie age 3
	private static final int TYPE_INSTALL_B = 3; // panda jump
	private static final int TYPE_INSTALL_C = 4; // panda run
	private static final int TYPE_INSTALL_D = 5; // myth of pirates
	public static final int TYPE_RATE = 6;
	private static final int TYPE_INSTALL_E = 7; // daily video
	private static final int TYPE_INSTALL_F = 8; // battle hunger
	private static final int TYPE_INSTALL_G = 9; // za premium
	private static final int TYPE_INSTALL_H = 10; // zombie defense

	/**
	 * Assigned at the end of the constructor, so until a view exists both static methods return
	 * without doing anything; a newer view replaces an older one.
	 */
	private static OfferView instance;
	private Array<FreeCoinData> offers;
	private Callback<Void> refreshCallback;

	private PooledGridAdapter<ProductCell> adapter;
	private ScrollGridView<ProductCell> gridView;

	private VideoAdCell footer;

	/**
	 * Offer waiting to be claimed by refreshPending; null means nothing is pending.
	 */
	private FreeCoinData pendingOffer;

	private ItemShopScene parentScreen;

	public OfferView(ItemShopScene parent)
	{
		parentScreen = parent;
		offers = new Array<FreeCoinData>();

		int i = 0;
		// Rows appear in the order offers are added, so moving these calls reorders the list; the
		// first argument is the offer type.
		offers.add(FreeCoinData.create(//
				7, //
				null, //
				"DAILY VIDEO", //
				"", //
				"i_watch.png", //
				0, //
				0, //
				null, null, null, "b_watch", "b_watch", false));

		offers.add(FreeCoinData.create(//
				8, //
				"key_006", //
				"BATTLE HUNGER", //
				"INSTALL N RUN TO GET       %d", //
				"i_bh.png", //
				2, //
				2000, //
				"&referrer=utm_source%3Dgoogle%26utm_medium%3Dninja%26utm_content%3Dcross_promo", //
				"com.zensarel.game.battle", //
				null, "b_get", "b_get", true));

		offers.add(FreeCoinData.create(//
				9, //
				"key_007", //
				"ZA PREMIUM", //
				"INSTALL N RUN TO GET       %d", //
				"i_za3_premium.png", //
				2, //
				2000, //
				null, //
				"com.zensarel.game.za3p", //
				null, "b_get", "b_get", true));

		offers.add(FreeCoinData.create(//
				10, //
				"key_008", //
				"ZOMBIE DEFENSE", //
				"INSTALL N RUN TO GET       %d", //
				"i_zombie_defense.png", //
				2, //
				2000, //
				null, //
				"com.zensarel.game.zdef", //
				null, "b_get", "b_get", true));

		offers.add(FreeCoinData.create(//
				2, //
				"key_002", //
				"ZOMBIE AGE 3", //
				"INSTALL N RUN TO GET       %d", //
				"i_zombieage2.png", //
				2, //
				1000, //
				null, //
				"com.zensarel.game.zombie3", //
				null, "b_get", "b_get", true));

		offers.add(FreeCoinData.create(//
				4, //
				"key_003", //
				"PANDA RUN", //
				"INSTALL N RUN TO GET       %d", //
				"i_panda_run.png", //
				2, //
				1000, //
				null, //
				"com.zensarel.game.pandarun", //
				null, "b_get", "b_get", true));

		offers.add(FreeCoinData.create(//
				5, //
				"key_004", //
				"MYTH OF PIRATES", //
				"INSTALL N RUN TO GET       %d", //
				"i_mop.png", //
				2, //
				1000, //
				null, //
				"com.zensarel.game.gmop", //
				null, "b_get", "b_get", true));

		offers.add(FreeCoinData.create(//
				3, //
				"key_005", //
				"PANDA JUMP", //
				"INSTALL N RUN TO GET       %d", //
				"i_panda.png", //
				2, //
				500, //
				null, //
				"com.zensarel.game.jump2", //
				null, "b_get", "b_get", true));

		offers.add(FreeCoinData.create(//
				1, //
				"key_fb_reward", //
				"ACME GAMES", //
				"LIKE TO GET       %d", //
				"i_zensarel.png", //
				1, //
				500, //
				ViewUtil.getFacebookLink("YOUR_FACEBOOK_PAGE_ID"), null, null, "b_like", "b_liked", false));

		offers.add(FreeCoinData.create(//
				6, //
				"key_001", //
				"GAME REVIEW", //
				"HELP US TO IMPROVE THE GAME", //
				"i_ninja.png", //
				1, //
				0, //
				RGame.GAME.getMarketLink(), null, null, "b_rate", "b_rated", false));

		// Every offer is loaded before the callback or the adapter asks it whether it is hidden.
		for (i = 0; i < offers.size; i++)
		{
			offers.get(i).load();
		}

		// Counting hidden offers makes the adapter count equal the number of visible rows, e.g.
		// ten offers with two hidden gives a count of eight.
		refreshCallback = new Callback<Void>()
		{

			@Override
			public void onCallback(Void pCallbackValue)
			{
				int gap = 0;
				FreeCoinData cashData;
				for (int i = 0; i < offers.size; i++)
				{
					cashData = offers.get(i);
					if (cashData.isHidden())
					{
						gap++;
					}
				}
				adapter.setCount(offers.size - gap);
				gridView.refresh();
				footer.fetchAd();
			}
		};

		// The bind loop scans only this many offers, the size captured here at construction.
		final int offerSize = offers.size;

		adapter = new PooledGridAdapter<ProductCell>()
		{
			@Override
			public ProductCell createShape()
			{
				// Each pooled cell registers touch with the parent scene once, when it is created.
				ProductCell cell = new ProductCell(TextureCache.getRegion("rec_normal1.png"), RGame.vbo);//
				cell.registerTouch(parent);
				return cell;
			}

			@Override
			public void bindShape(final ProductCell cell, int index)
			{
				// At a visible offer, i minus gap is its position among visible offers, so the
				// first visible i with i >= index + gap is the index-th visible offer. With offer
				// 1 hidden and index 1, offer 0 is skipped because 0 < 1, offer 1 raises gap to 1,
				// and offer 2 is bound because 2 >= 1 + 1. If index is past the last visible
				// offer, the cell is left unbound.
				int gap = 0;
				FreeCoinData cashData;
				for (int i = 0; i < offerSize; i++)
				{
					cashData = offers.get(i);
					if (cashData.isHidden())
					{
						gap++;
					}
					else if (!cashData.isHidden()) // showing
					{
						if (i >= (index + gap))
						{
							cell.bind(cashData, refreshCallback);
							return;
						}
					}
				}
			}
		};

		// Sizes and paddings are given in design units and divided by the screen scale, and
		// itemsPerLine of 1 makes a single column.
		gridView = new ScrollGridView<ProductCell>(600f / ScreenScale.getScale(), 400f / ScreenScale.getScale(), RGame.vbo)
		{
			@Override
			public void init()
			{
				paddingTop = (int) (5f / ScreenScale.getScale());
				paddingBottom = (int) (-15f / ScreenScale.getScale());
				paddingRight = paddingLeft = (int) (18f / ScreenScale.getScale());
				horizontalSpacing = (int) (25f / ScreenScale.getScale());
				verticalSpacing = (int) (25f / ScreenScale.getScale());
				itemsPerLine = 1;
				orientation = 1;
			}

			@Override
			protected void onItemTapped(float pX, float pY, int position, ProductCell item)
			{
				super.onItemTapped(pX, pY, position, item);
			}
		};

		gridView.setPosition(10f / ScreenScale.getScale(), 40f / ScreenScale.getScale());
		gridView.registerTouchArea(parent);
		gridView.setAdapter(adapter);
		gridView.initGestureDetector(RGame.GAME);
		attachChild(gridView);

		// The footer is created once and reused, and refreshCallback calls fetchAd on it, so it
		// has to exist before any refresh runs.
		footer = VideoAdCell.create();
		footer.registerTouch(parent);
		adapter.insertShape(0, footer);

		adapter.setCount(offers.size);
		gridView.refresh();

		instance = this;
	}

	@Override
	public void onEnter()
	{
		// NOP
	}

	@Override
	public void refresh()
	{
		invokeRefresh();

		// req video
		footer.fetchAd();
	}

	/**
	 * Runs the same recount that a cell triggers through refreshCallback.
	 */
	public void invokeRefresh()
	{
		if (refreshCallback != null)
		{
			refreshCallback.onCallback(null);
		}
	}

	/**
	 * Claims the pending offer with the shop's coin text and recounts the rows only when claim
	 * returns true.
	 */
	public static void refreshPending()
	{
		if (instance == null)
		{
			return;
		}
		if (instance.pendingOffer != null)
		{
			if (instance.pendingOffer.claim(instance.parentScreen.getCoinsText()))
			{
				instance.invokeRefresh();
			}
		}
	}

	/**
	 * Ignored when no view has been built yet.
	 */
	public static void setPendingOffer(FreeCoinData offer)
	{
		if (instance == null)
		{
			return;
		}
		instance.pendingOffer = offer;
	}
}
