/*
 * Works as a sprite batch that redraws every child into the batch on each update and then submits
 * it. The base class's own rebuild is switched off, since onUpdateSpriteBatch returns false.
 */
package com.zensarel.game.roa.sprite;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.list.SmartList;

public class ManagedSpriteGroup extends SpriteGroup {

	public ManagedSpriteGroup(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pTexture, pCapacity, pVertexBufferObjectManager);
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		final SmartList<IEntity> children = mChildren;
		if (children != null) {
			final int childCount = children.size();
			for (int i = 0; i < childCount; i++) {
				// Each child is cast to Sprite, so only sprites may be attached.
				this.drawWithoutChecks((Sprite) children.get(i));
			}
			submit();
		}
	}

	@Override
	protected boolean onUpdateSpriteBatch() {
		return false;
	}
}
