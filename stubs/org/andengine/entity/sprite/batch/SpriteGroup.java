// Stand-in for AndEngine's SpriteGroup (no GL, renders nothing): a plain parent of sprites; the
// batch calls do nothing.
package org.andengine.entity.sprite.batch;

import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteGroup extends Shape {
	public SpriteGroup(final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0);
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	protected void drawWithoutChecks(final Sprite pSprite) {
	}

	protected void submit() {
	}

	protected boolean onUpdateSpriteBatch() {
		return false;
	}
}
