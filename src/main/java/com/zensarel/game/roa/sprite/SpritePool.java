/*
 * Reuses sprites of one texture under a parent entity, giving out visible sprites on obtain and
 * hiding them on recycle. A sprite is attached to the parent once, when the pool first creates it.
 * Obtained sprites get rising z indices from highZ so they draw above older ones, while recycled
 * sprites get falling indices from lowZ. sortLayers must be called for the parent to apply that
 * order.
 */
package com.zensarel.game.roa.sprite;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import org.andengine.entity.IEntity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpritePool {

	private IEntity parent;
	private Pool<FlippableSprite> pool;
	private Array<FlippableSprite> activeSprites;
	private int lowZ;
	private int highZ;

	public void attachEntity(IEntity entity){
		if (!entity.hasParent()) {
			parent.attachChild(entity);
		}
	}

	public SpritePool(IEntity parent, final ITextureRegion textureRegion,
			VertexBufferObjectManager vbo) {
		this.parent = parent;
		pool = new Pool<FlippableSprite>() {

			@Override
			protected FlippableSprite newObject() {
				FlippableSprite sprite = new FlippableSprite(textureRegion, vbo);
				SpritePool.this.parent.attachChild(sprite);
				return sprite;
			}
		};

		activeSprites = new Array<FlippableSprite>();

		this.lowZ = 0;
		this.highZ = 0;
	}

	public void recycle(FlippableSprite sprite) {
		// Sprites that are not active are ignored, so recycling the same sprite twice frees it
		// only once.
		if (!activeSprites.removeValue(sprite, false)) {
			return;
		}

		sprite.setZIndex(lowZ);
		sprite.setVisible(false);
		pool.free(sprite);

		lowZ--;
	}

	public FlippableSprite obtain() {
		FlippableSprite sprite = pool.obtain();

		sprite.reset();
		sprite.setVisible(true);
		sprite.setZIndex(highZ);

		highZ++;

		activeSprites.add(sprite);

		return sprite;
	}

	/**
	 * Only the z counters are reset; sprites already handed out stay active.
	 */
	public void reset() {
		this.lowZ = 0;
		this.highZ = 0;
	}

	public void sortLayers() {
		parent.sortChildren();
	}

}
