/*
 * Shows one upgrade as a row with an icon, a title, five level stars and a cost with a coin, plus
 * a description and buy button when expanded. bind stores the Upgrade, fills the title,
 * description and stars, and switches between the cost display and a max-level badge. refresh
 * reads the same Upgrade again after its level or cost changes. setSelected reads the bound
 * upgrade's max-level state when expanding, so bind must run before the row is first selected.
 * Star x positions live in a static array that every instance shares.
 */
package com.zensarel.game.roa.gridview.cell;

import com.zensarel.game.roa.data.upgrade.Upgrade;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import display.ScreenScale;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class UpgradeCell extends ToggleSprite {
	/**
	 * Shared by all cells. Each constructor rewrites every entry from the literal design values
	 * divided by the current scale, so building more cells does not divide the values again.
	 */
	private static float[] starPositions = {103, 163, 225, 287, 347};
	
	private Text costText, nameText, descriptionText;
	private UncoloredSprite extendsIcon, coinIcon, background, maxIcon;
	private SelectableSprite buyButton;
	private Sprite[] stars;
	
	/**
	 * Null until bind runs; setSelected(true) and refresh both call methods on it.
	 */
	private Upgrade upgrade;

	public UpgradeCell(int pindex, ITextureRegion iconRegion, ITextureRegion selectedRegion, ITextureRegion normalRegion, VertexBufferObjectManager vbom) {
		super(pindex, selectedRegion, normalRegion, vbom);
		
		background = new UncoloredSprite(418 / ScreenScale.getScale(), 55 / ScreenScale.getScale(), TextureCache.getRegion("bg_button1.png"), vbom);
		attachChild(background);
		
		starPositions[0] = 103 / ScreenScale.getScale();
		starPositions[1] = 163 / ScreenScale.getScale();
		starPositions[2] = 225 / ScreenScale.getScale();
		starPositions[3] = 287 / ScreenScale.getScale();
		starPositions[4] = 347 / ScreenScale.getScale();		
		
		UncoloredSprite icon = new UncoloredSprite(14 / ScreenScale.getScale(), 12 / ScreenScale.getScale(), iconRegion, vbom);
		attachChild(icon);
		
		nameText = new Text(20 / ScreenScale.getScale() + icon.getWidth(), 15 / ScreenScale.getScale(), FontCache.getFont("an32.fnt"), "Name", 20, vbom);
		nameText.setColor(0.14901961f, 0.14901961f, 0.14509805f);
		attachChild(nameText);
		
		costText = new Text(0, 13 / ScreenScale.getScale(), FontCache.getFont("an32.fnt"), "1234567890", 10, vbom);
		costText.setColor(0.36862746f, 0.19607843f, 0.05490196f);
		attachChild(costText);
		// Centres the ten-character placeholder at x = 587 design units; setSelected later moves
		// it beside the coin.
		costText.setX(587 / ScreenScale.getScale() - costText.getWidth() / 2);

		descriptionText = new Text(29 / ScreenScale.getScale(), 100 / ScreenScale.getScale(), FontCache.getFont("an24.fnt"), "Description", 100, vbom);
		descriptionText.setColor(0.36862746f, 0.19607843f, 0.05490196f);
		attachChild(descriptionText);
		
		// Star i uses the texture upgrade(i+1).png, drawn at 85% scale and centred on y = 75.5
		// design units by its height. A star 40 high at scale 1 gets y = 75.5 - 20 = 55.5.
		stars = new Sprite[5];
		for (int i = 0; i < 5; i++) {
			stars[i] = new Sprite(0, 0, TextureCache.getRegion("upgrade" + (i + 1) + ".png"), vbom);
			stars[i].setScale(0.85f);
			stars[i].setPosition(starPositions[i], 
					75.5f / ScreenScale.getScale() - stars[i].getHeight() / 2);
			attachChild(stars[i]);
		}
		
		extendsIcon = new UncoloredSprite(467 / ScreenScale.getScale(), 65 / ScreenScale.getScale(), TextureCache.getRegion("b_extends.png"), vbom);
		attachChild(extendsIcon);
		
		coinIcon = new UncoloredSprite(418 / ScreenScale.getScale(), 20 / ScreenScale.getScale(), TextureCache.getRegion("coin.png"), vbom);
		attachChild(coinIcon);
		
		buyButton = new SelectableSprite(435 / ScreenScale.getScale(), 57 / ScreenScale.getScale(), TextureCache.getRegion("b_buy.png"), vbom);
		attachChild(buyButton);
		
		maxIcon = new UncoloredSprite(445 / ScreenScale.getScale(), 23 / ScreenScale.getScale(), TextureCache.getRegion("b_max.png"), vbom);
		attachChild(maxIcon);
		
		setSelected(false);
	}
	
	/**
	 * Expanding a max-level upgrade hides the buy button and background and disables the button,
	 * so the hidden button ignores taps. Both branches recentre the coin and cost on x = 475
	 * design units, with the cost 7 units right of the coin. At scale 1, a 30-wide coin and a
	 * 50-wide cost give wR = 90 and x = 430, which puts the cost at 467.
	 */
	@Override
	public void setSelected(boolean pSelected) {
		super.setSelected(pSelected);
		
		if (pSelected) {
			descriptionText.setVisible(true);
			
			if (upgrade.isMaxLevel()) {
				background.setVisible(false);
				buyButton.setVisible(false);
				buyButton.setEnabled(false);
			}
			else {
				background.setVisible(true);
				buyButton.setVisible(true);
				buyButton.setEnabled(true);
			}

			extendsIcon.setVisible(false);
			
			float wR = coinIcon.getWidth() + costText.getWidth() + (10 / ScreenScale.getScale());
			float x = 475 / ScreenScale.getScale() - wR / 2;
			coinIcon.setX(x);
			costText.setX(x + coinIcon.getWidth() + (7 / ScreenScale.getScale()));
		}
		else {
			extendsIcon.setVisible(true);
			descriptionText.setVisible(false);
			
			buyButton.setVisible(false);
			background.setVisible(false);
			
			float wR = coinIcon.getWidth() + costText.getWidth() + (10 / ScreenScale.getScale());
			float x = 475 / ScreenScale.getScale() - wR / 2;
			coinIcon.setX(x);
			costText.setX(x + coinIcon.getWidth() + (7 / ScreenScale.getScale()));
		}
	}
	
	public Upgrade getUpgrade() {
		return upgrade;
	}
	
	/**
	 * Re-reads the bound upgrade. At max level it hides the cost, coin, buy button and background
	 * and shows the max badge. Otherwise it writes the new cost and recentres it with the coin.
	 * Stars are not changed here, so setStars has to be called separately when the level changes.
	 */
	public void refresh() {
		if (upgrade.isMaxLevel()) {
			coinIcon.setVisible(false);
			costText.setVisible(false);
			buyButton.setVisible(false);
			background.setVisible(false);
			buyButton.setEnabled(false);
			
			maxIcon.setVisible(true);
		}
		else {
			buyButton.setEnabled(true);
			buyButton.setVisible(true);
			coinIcon.setVisible(true);
			costText.setVisible(true);
			
			costText.setText(String.valueOf(upgrade.getCost()));
			float wR = coinIcon.getWidth() + costText.getWidth() + (10 / ScreenScale.getScale());
			float x = 475 / ScreenScale.getScale() - wR / 2;
			coinIcon.setX(x);
			costText.setX(x + coinIcon.getWidth() + (10 / ScreenScale.getScale()));

			maxIcon.setVisible(false);
		}

		descriptionText.setText(upgrade.getDescription());
	}
	
	public void registerBuyListener(Scene scene, SelectableSprite.SelectableClickListener listener) {
		scene.registerTouchArea(buyButton);
		buyButton.setListener(listener);
	}
	
	/**
	 * Stores the upgrade, then sets the title, description and stars. At max level the badge
	 * replaces the cost and buying is disabled. Otherwise the cost text is set, and the final
	 * setSelected(false) collapses the row and places the coin and cost around the new text width.
	 */
	public void bind(Upgrade upgrade) {
		this.upgrade = upgrade;
		
		nameText.setText(upgrade.getTitle());
		descriptionText.setText(upgrade.getDescription());
		setStars(upgrade.getLevel());
		
		if (upgrade.isMaxLevel()) {
			costText.setVisible(false);
			coinIcon.setVisible(false);
			maxIcon.setVisible(true);
			buyButton.setVisible(false);
			buyButton.setEnabled(false);
			background.setVisible(false);
		}
		else {
			buyButton.setEnabled(true);
			maxIcon.setVisible(false);
			
			buyButton.setEnabled(true);
			coinIcon.setVisible(true);
			costText.setVisible(true);
			costText.setText(String.valueOf(upgrade.getCost()));
		}

		setSelected(false);
	}
	
	/**
	 * Colours the first pLevel stars red and the rest grey. A level of 0 or less greys all five,
	 * and 5 or more colours all five red. For example, level 2 colours stars 0 and 1 red.
	 */
	public void setStars(int pLevel){
		for (int i = 0; i < 5; i++) {
			if (i < pLevel) {
				stars[i].setColor(0.72156864f, 0.07450981f, 0.07450981f);
			}
			else {
				stars[i].setColor(0.3882353f, 0.3647059f, 0.28235295f);
			}
		}
	}
}
