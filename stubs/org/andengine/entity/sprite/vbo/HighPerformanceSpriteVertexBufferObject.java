// Stand-in for AndEngine's HighPerformanceSpriteVertexBufferObject (no GL, renders nothing).
package org.andengine.entity.sprite.vbo;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.HighPerformanceVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class HighPerformanceSpriteVertexBufferObject extends HighPerformanceVertexBufferObject implements ISpriteVertexBufferObject {
	public HighPerformanceSpriteVertexBufferObject(final VertexBufferObjectManager pVertexBufferObjectManager, final int pCapacity, final DrawType pDrawType, final boolean pAutoDispose,
			final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		super(pVertexBufferObjectManager, pCapacity, pDrawType, pAutoDispose, pVertexBufferObjectAttributes);
	}

	/**
	 * Empty, as are the next two; AndEngine writes the sprite's colour, vertices and texture
	 * coordinates into the buffer.
	 */
	@Override
	public void onUpdateColor(final Sprite pSprite) {
	}

	@Override
	public void onUpdateVertices(final Sprite pSprite) {
	}

	@Override
	public void onUpdateTextureCoordinates(final Sprite pSprite) {
	}
}
