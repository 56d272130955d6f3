/*
 * ProductCell is one row of a product list for a FreeCoinData entry. It shows a title, a price
 * line with an optional coin icon, a thumbnail and a buy button sitting on a background frame.
 * bind fills the row and stores the callback. registerTouch has to be called on a scene before the
 * buy button can receive taps. A click runs the product's execute and only then notifies the
 * callback.
 */
package com.zensarel.game.roa.gridview.cell;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.data.other.FreeCoinData;
import com.zensarel.game.roa.data.other.ItemInfo;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.gui.SelectableSprite.SelectableClickListener;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import display.ScreenScale;

import java.util.Locale;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.shader.PositionTextureCoordinatesShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;

public class ProductCell extends Sprite {

	protected FreeCoinData product;
	protected Text nameText, priceText;
	protected RegionSprite thumbnail;
	protected SelectableSprite buyButton;
	protected Callback<Void> buyCallback;
	protected UncoloredSprite background;
	protected UncoloredSprite coinIcon;

	/**
	 * Positions are design pixels divided by ScreenScale. The coin icon is a child of priceText,
	 * so its x and y are relative to the price text and not to the cell.
	 */
	public ProductCell(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);

		background = new UncoloredSprite(418f / ScreenScale.getScale(), 10f / ScreenScale.getScale(), TextureCache
				.getRegion("bg_button1.png"), pVertexBufferObjectManager);
		attachChild(background);

		buyButton = new SelectableSprite(438f / ScreenScale.getScale(), 28f / ScreenScale.getScale(), TextureCache
				.getRegion("b_buy.png"), pVertexBufferObjectManager);
		buyButton.setListener(new SelectableClickListener() {

			@Override
			public void onClick(SelectableSprite button) {
				onBuyClicked();
			}
		});
		attachChild(buyButton);

		nameText = new Text(110f / ScreenScale.getScale(), 15f / ScreenScale.getScale(), FontCache.getFont("an32.fnt"), "", 25, RGame.vbo);
		nameText.setColor(0.14901961f, 0.14901961f, 0.14509805f);
		attachChild(nameText);

		priceText = new Text(110f / ScreenScale.getScale(), 55f / ScreenScale.getScale(), FontCache.getFont("an24.fnt"), "", 40, RGame.vbo);
		priceText.setColor(0.36862746f, 0.19607843f, 0.05490196f);
		attachChild(priceText);

		coinIcon = new UncoloredSprite(418f / ScreenScale.getScale(), 20f / ScreenScale.getScale(), TextureCache.getRegion("coin.png"), pVertexBufferObjectManager);
		priceText.attachChild(coinIcon);
	}

	/**
	 * The checks short-circuit. execute is not called when there is no product, and the callback
	 * fires only if execute returns true.
	 */
	private void onBuyClicked() {
		if (product != null && product.execute() && buyCallback != null) {
			buyCallback.onCallback(null);
		}
	}

	/**
	 * pPattern is a String.format pattern holding a %d. For example, the pattern "Get %d" with 250
	 * gives "Get 250": startIndex 4, and 7 - 4 = 3 digits. That width is counted as 3 widths of
	 * the font's '0' glyph plus the icon's width, and it is taken off the text width to get the
	 * icon's x. The icon is also centred vertically on the text.
	 */
	protected void setPriceFormatted(String pPattern, int pCoins) {
		coinIcon.setVisible(true);

		CharSequence sequence = String.format(Locale.US, pPattern, pCoins);
		priceText.setText(sequence);
		coinIcon.setY((priceText.getHeight() - coinIcon.getHeight()) * 0.5f);

		// place the coin icon in front of the formatted amount
		int startIndex = pPattern.indexOf("%d");
		int endIndex = sequence.length() - startIndex;
		float length = endIndex;
		length *= priceText.getFont().getLetter('0').mWidth;
		length += coinIcon.getWidth();

		float x = priceText.getWidth() - length;

		coinIcon.setX(x);
	}

	public void registerTouch(Scene pScene) {
		pScene.registerTouchArea(buyButton);
	}

	/**
	 * The texture name gets ".png" added to it. The button is then centred inside the background
	 * frame, because the new region may be a different size.
	 */
	protected void setButtonImage(String pName) {
		buyButton.applyTextureRegion(TextureCache.getRegion(pName + ".png"));
		buyButton.setPosition(background.getX() + (background.getWidth() - buyButton.getWidth()) * 0.5f, background.getY()
				+ (background.getHeight() - buyButton.getHeight()) * 0.5f);
	}

	/**
	 * The button image name comes from the product's description when it is acquired, and from its
	 * label otherwise. The price text is first set as-is with the coin icon hidden. Only when the
	 * type is non-zero and coins is positive is the price treated as a format pattern and the icon
	 * shown.
	 */
	public void bind(FreeCoinData pFreeCoinData, Callback<Void> pBuyCallback) {
		product = pFreeCoinData;

		nameText.setText(product.getTitle());

		setThumbnail(product);

		priceText.setText(product.getPrice());

		if (product.isAcquired()) {
			setButtonImage(product.getDescription());
		} else {
			setButtonImage(product.getLabel());
		}
		coinIcon.setVisible(false);
		if (product.getType() != 0 && product.getCoins() > 0) {
			setPriceFormatted(pFreeCoinData.getPrice(), pFreeCoinData.getCoins());
		}
		this.buyCallback = pBuyCallback;

	}

	protected void setThumbnail(ItemInfo pItem) {
		if (pItem.getIconPath() != null) {
			ITextureRegion region = TextureCache.getRegion(pItem.getIconPath());
			if (thumbnail == null) {
				thumbnail = new RegionSprite(0f, 0f, region, getVertexBufferObjectManager(),
						PositionTextureCoordinatesShaderProgram.getInstance());
				attachChild(thumbnail);
			} else {
				thumbnail.applyTextureRegion(region);
			}
			thumbnail.setPosition(13f / ScreenScale.getScale(), 55f / ScreenScale.getScale() - region.getHeight() / 2);
		}
	}
}
