/*
 * CountButton is a selectable sprite with a number drawn over it. The number is kept in its
 * bottom-right corner. The number comes either from a bound CollectibleItem through setData, or
 * from a plain integer through setCount.
 */
package com.zensarel.game.roa.gridview.cell;

import com.zensarel.game.roa.data.single.CollectibleItem;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.utils.FontCache;
import display.ScreenScale;

import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A count Text is attached as a child by both constructors. It starts at a fixed scaled offset
 * showing "1", with room for 5 characters, until setData or setCount moves it into the corner.
 */
public class CountButton extends SelectableSprite {

	private Text countText;

	private CollectibleItem data;

	public CountButton(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

		countText = new Text(29f / ScreenScale.getScale(), 13f / ScreenScale.getScale(), FontCache.getFont("an32.fnt"), "1", 5,
				pVertexBufferObjectManager);
		attachChild(countText);
	}

	public CollectibleItem getData() {
		return data;
	}

	/**
	 * pItem must not be null, since its count is read straight away. After the text changes, the
	 * label is placed again so its right and bottom edges line up with the button's own edges.
	 */
	public void setData(CollectibleItem pItem) {
		data = pItem;
		countText.setText(String.valueOf(pItem.getCount()));
		countText.setPosition(getWidth() - countText.getWidth(), getHeight() - countText.getHeight());
	}

	public void setCount(int pValue) {
		countText.setText(String.valueOf(pValue));
		countText.setPosition(getWidth() - countText.getWidth(), getHeight() - countText.getHeight());
	}

	/**
	 * Alpha is passed down to the count label as well, so the number fades together with the
	 * button.
	 */
	@Override
	public void setAlpha(float pAlpha) {
		countText.setAlpha(pAlpha);
		
		super.setAlpha(pAlpha);
	}

	public CountButton(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

		countText = new Text(29f / ScreenScale.getScale(), 13f / ScreenScale.getScale(), FontCache.getFont("an32.fnt"), "1", 5,
				pVertexBufferObjectManager);
		attachChild(countText);
	}

}
