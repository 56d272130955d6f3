/*
 * Holds a grid's item shapes in a replaceable array, answers getItem by index, and keeps a sprite
 * group for subclasses; getShape and getCount are left to subclasses.
 */
package com.zensarel.game.roa.gridview;

import com.badlogic.gdx.utils.Array;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.batch.SpriteGroup;

public abstract class BaseGridAdapter implements GridAdapter {
	protected Array<RectangularShape> items;
	protected SpriteGroup group;

	public BaseGridAdapter() {
		items = new Array<RectangularShape>();
	}

	@Override
	public RectangularShape getItem(int pIndex) {
		// libGDX Array.get throws for an index at or past the size.
		return items.get(pIndex);
	}

	public void setItems(Array<RectangularShape> pItems) {
		items = pItems;
	}

	public void setGroup(SpriteGroup pGroup) {
		group = pGroup;
	}
}
