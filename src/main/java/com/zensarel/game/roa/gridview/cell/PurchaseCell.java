/*
 * Shows one purchase offer: a name, an info line, an icon, and a buy button over a background,
 * placed in design units divided by ScreenScale. bind reuses the cell for a given index. It writes
 * either a coin amount with an ads-free note or a free-form label, and swaps the button image to
 * match. Touch handling takes two calls: registerTouchArea adds the button to the scene and
 * setBuyListener gives it a listener. Both are needed before a tap reaches the listener.
 */
package com.zensarel.game.roa.gridview.cell;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;
import display.ScreenScale;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.shader.PositionTextureCoordinatesShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class PurchaseCell extends ToggleSprite {
	private Text nameText, infoText;
	private UncoloredSprite background;
	private SelectableSprite buyButton;
	private RegionSprite icon;
	
	public PurchaseCell(int pindex, ITextureRegion iconRegion, ITextureRegion selectedRegion, ITextureRegion normalRegion, VertexBufferObjectManager vbom) {
		super(pindex, selectedRegion, normalRegion, vbom);
		
		background = new UncoloredSprite(418 / ScreenScale.getScale(), 10 / ScreenScale.getScale(), TextureCache.getRegion("bg_button1.png"), vbom);
		attachChild(background);
		
		buyButton = new SelectableSprite(438 / ScreenScale.getScale(), 28 / ScreenScale.getScale(), TextureCache.getRegion("b_buy.png"), vbom);
		attachChild(buyButton);
		
		nameText = new Text(105 /  ScreenScale.getScale(), 15 / ScreenScale.getScale(), FontCache.getFont("an32.fnt"), "", 25, RGame.vbo);
		nameText.setColor(0.14901961f, 0.14901961f, 0.14509805f);
		attachChild(nameText);
		
		infoText = new Text(105 / ScreenScale.getScale(), 47 / ScreenScale.getScale(), FontCache.getFont("an24.fnt"), "", 40, RGame.vbo);
		infoText.setColor(0.36862746f, 0.19607843f, 0.05490196f);
		attachChild(infoText);
		
		// The icon is centred vertically on y = 55 design units. At scale 1, an 80-pixel-high
		// region sits at 55 - 40 = 15.
		icon = new RegionSprite(0, 
				55 / ScreenScale.getScale() - iconRegion.getHeight() / 2, iconRegion, 
				vbom, PositionTextureCoordinatesShaderProgram.getInstance());
		attachChild(icon);

		setSelected(false);
	}
	
	public void registerTouchArea(Scene scene) {
		scene.registerTouchArea(buyButton);
	}
	
	public void setBuyListener(SelectableSprite.SelectableClickListener l) {
		buyButton.setListener(l);
	}
	
	/**
	 * A nonzero coins value shows the formatted amount with the buy image; a zero value shows
	 * pLabel with the get image.
	 */
	public void bind(int pIndex, String pName, String pIAP, int coins, String pLabel, ITextureRegion r) {
		this.index = pIndex;
		nameText.setText(pName);
		
		if (coins != 0) {
			infoText.setText(ViewUtil.formatThousands(coins) + " COINS & ADS FREE");
			// Both branches move the info line to y = 55, below the y of 47 it was built with.
			infoText.setPosition(105 / ScreenScale.getScale(), 55 / ScreenScale.getScale());
			buyButton.applyTextureRegion(TextureCache.getRegion("b_buy.png"));
			// The buy image scales around a fixed 23 design units vertically, while the get image
			// uses half of its own height.
			buyButton.setScaleCenterY(23 / ScreenScale.getScale());
			buyButton.setY(15 / ScreenScale.getScale());
			
		}
		else if (coins == 0) {
			infoText.setText(pLabel);
			infoText.setPosition(105 / ScreenScale.getScale(), 55 / ScreenScale.getScale());
			buyButton.applyTextureRegion(TextureCache.getRegion("b_get.png"));
			buyButton.setScaleCenterY(buyButton.getHeight() * 0.5f);
			buyButton.setY(15 / ScreenScale.getScale());
		}
		
		// The icon texture is replaced on every bind, so a reused cell never keeps the previous
		// offer's icon.
		icon.applyTextureRegion(r);
	}
}
