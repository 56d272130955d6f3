/*
 * Shows one shop entry for a collectible or quest item as a row that expands when selected. The
 * constructor builds a fixed layout of icon, name, amount, description, cost, coin, expand arrow
 * and buy button, placed with ScreenScale, and leaves the row collapsed. bind fills the texts from
 * a CollectibleItem, using quest wording for a QuestItem, and then collapses the row. setSelected
 * shows or hides the parts that appear only when expanded, and recentres the coin and cost as one
 * group. The buy button receives touches only after registerBuyListener adds it to the scene.
 */
package com.zensarel.game.roa.gridview.cell;

import com.zensarel.game.roa.data.single.CollectibleItem;
import com.zensarel.game.roa.data.single.QuestItem;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import display.ScreenScale;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ItemCell extends ToggleSprite {
	
	private Text nameText, countText, descriptionText;
	private Text amountText;
	private UncoloredSprite extendsIcon, coinIcon, background;
	private SelectableSprite buyButton;
	private RegionSprite icon;
	/**
	 * Item last passed to bind; null until bind has run.
	 */
	private CollectibleItem data;

	public ItemCell(int pindex, ITextureRegion iconRegion, ITextureRegion selectedRegion, ITextureRegion normalRegion, VertexBufferObjectManager vbom) {
		super(pindex, selectedRegion, normalRegion, vbom);
		// Every position is a design coordinate divided by the screen scale, so the layout keeps
		// its proportions on any screen.
		background = new UncoloredSprite(418 / ScreenScale.getScale(), 55 / ScreenScale.getScale(), TextureCache.getRegion("bg_button1.png"), vbom);
		attachChild(background);
		icon = new RegionSprite(14 / ScreenScale.getScale(), 12 / ScreenScale.getScale(), iconRegion, vbom);
		attachChild(icon);
		// Name and amount start just right of the icon, so the icon has to be created first for
		// its width to be known.
		nameText = new Text(20 / ScreenScale.getScale() + icon.getWidth(), 
				15 / ScreenScale.getScale(), 
				FontCache.getFont("an32.fnt"), 
				"Name", 20, vbom);
		nameText.setColor(0.14901961f, 0.14901961f, 0.14509805f);
		attachChild(nameText);
		// The text buffer is capped at ten characters, so any cost written here later has to fit
		// in ten characters.
		countText = new Text(0, 13 / ScreenScale.getScale(), 
				FontCache.getFont("an32.fnt"), "1234567890", 10, vbom);
		attachChild(countText);
		countText.setColor(0.36862746f, 0.19607843f, 0.05490196f);
		countText.setX(475 / ScreenScale.getScale() - countText.getWidth() / 2);
		descriptionText = new Text(29 / ScreenScale.getScale(), 
				100 / ScreenScale.getScale(), 
				FontCache.getFont("an24.fnt"), 
				"Description", 100, vbom);
		descriptionText.setColor(0.36862746f, 0.19607843f, 0.05490196f);
		attachChild(descriptionText);
		amountText = new Text(20 / ScreenScale.getScale() + icon.getWidth(), 
				55 / ScreenScale.getScale(), 
				FontCache.getFont("an24.fnt"), 
				"x100", 80, vbom);
		attachChild(amountText);
		amountText.setColor(0.36862746f, 0.19607843f, 0.05490196f);
		extendsIcon = new UncoloredSprite(467 / ScreenScale.getScale(), 
				65 / ScreenScale.getScale(), 
				TextureCache.getRegion("b_extends.png"), vbom);
		attachChild(extendsIcon);
		coinIcon = new UncoloredSprite(418 / ScreenScale.getScale(), 
				20 / ScreenScale.getScale(), 
				TextureCache.getRegion("coin.png"), vbom);
		attachChild(coinIcon);
		buyButton = new SelectableSprite(435 / ScreenScale.getScale(), 
				57 / ScreenScale.getScale(), 
				TextureCache.getRegion("b_buy.png"), vbom);
		attachChild(buyButton);
		
		setSelected(false);
	}
	
	/**
	 * Only the expanded state shows the description, the buy button and its background; the
	 * collapsed state shows the expand arrow instead. Both states place the coin and cost as one
	 * group centred on x = 475 design units. At scale 1, a 30-wide coin and a 40-wide cost give wR
	 * = 30 + 40 + 10 = 80, so the coin sits at 435 and the cost at 435 + 30 + 7 = 472.
	 */
	@Override
	public void setSelected(boolean pSelected) {
		super.setSelected(pSelected);
		
		if (pSelected) {
			descriptionText.setVisible(true);

			buyButton.setVisible(true);
			background.setVisible(true);
			extendsIcon.setVisible(false);
			
			float wR = coinIcon.getWidth() + countText.getWidth() + (10 / ScreenScale.getScale());
			float x = 475 / ScreenScale.getScale() - wR / 2;
			coinIcon.setX(x);
			countText.setX(x + coinIcon.getWidth() + (7 / ScreenScale.getScale()));
		}
		else {
			extendsIcon.setVisible(true);
			descriptionText.setVisible(false);
			
			buyButton.setVisible(false);
			background.setVisible(false);
			
			float wR = coinIcon.getWidth() + countText.getWidth() + (10 / ScreenScale.getScale());
			float x = 475 / ScreenScale.getScale() - wR / 2;
			coinIcon.setX(x);
			countText.setX(x + coinIcon.getWidth() + (7 / ScreenScale.getScale()));
		}
	}
	
	public CollectibleItem getData() {
		return data;
	}
	
	/**
	 * The scene has to register the button as a touch area before the listener can receive taps.
	 */
	public void registerBuyListener(Scene scene, SelectableSprite.SelectableClickListener listener) {
		scene.registerTouchArea(buyButton);
		buyButton.setListener(listener);
	}
	
	/**
	 * Reassigns the inherited index and swaps the icon texture, so the same cell can show another
	 * position without being rebuilt.
	 */
	public void bindIcon(int pIndex, ITextureRegion iconRegion) {
		this.index = pIndex;
		icon.applyTextureRegion(iconRegion);
	}
	
	/**
	 * Quest items show their progress in the name and description, put their name on the amount
	 * line and always show a cost. Other items show the owned count, and the cost is hidden once
	 * hasRemaining is false. The closing setSelected(false) collapses the row and places the coin
	 * and cost around the width of the new cost text.
	 */
	public void bind(CollectibleItem pData) {
		data = pData;
		
		if (pData instanceof QuestItem) {
			QuestItem qData = (QuestItem) pData;
			nameText.setText("SKIP MISSION " + qData.getProgress());
			amountText.setText(qData.getName());
			descriptionText.setText("SKIP YOUR CURRENT MISSION " + qData.getProgress());
			
			countText.setText(String.valueOf(qData.getCost()));
			countText.setX(475 / ScreenScale.getScale() - countText.getWidth() / 2);

			countText.setVisible(true);
		}
		else {
			nameText.setText(pData.getName());
			amountText.setText("YOU HAVE: " + pData.getCount());
			descriptionText.setText(pData.getDescription());
			
			if (pData.hasRemaining()) {
				countText.setText(String.valueOf(pData.getCost()));
				countText.setX(475 / ScreenScale.getScale() - countText.getWidth() / 2);
				countText.setVisible(true);
			}
			else {
				countText.setVisible(false);
			}
		}

		setSelected(false);
	}
	
	/**
	 * Updates only the owned-count line and leaves the name, cost and selection state unchanged.
	 */
	public void setAmount(int pAmount) {
		amountText.setText("YOU HAVE: " + pAmount);
	}
}
