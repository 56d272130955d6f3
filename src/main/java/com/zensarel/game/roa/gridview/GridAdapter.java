/*
 * Contract a grid uses to count its items and fetch their shapes by index.
 */
package com.zensarel.game.roa.gridview;

import org.andengine.entity.shape.RectangularShape;

public interface GridAdapter {

	Object getItem(int pIndex);

	RectangularShape getShape(int pIndex);

	int getCount();
}
