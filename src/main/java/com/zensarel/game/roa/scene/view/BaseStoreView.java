/*
 * Abstract scene entity for store panels, which must handle being entered and must refresh their
 * contents.
 */
package com.zensarel.game.roa.scene.view;

import org.andengine.entity.Entity;

public abstract class BaseStoreView extends Entity {

	public abstract void onEnter();

	public abstract void refresh();
}
