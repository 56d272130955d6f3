/*
 * Pools animated shadow sprites that all use the mc.json sheet and are attached to one parent when
 * created. obtain plays a chosen animation frame and puts the sprite in a live list at a fixed
 * depth and alpha; recycle parks it off-screen, hides it, and frees it back to the pool.
 */
package com.zensarel.game.roa.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.roa.sprite.LayeredFrameAnimSprite;
import com.zensarel.game.roa.sprite.SpritePool;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.SpriteCache;

import org.andengine.entity.IEntity;

public class ShadowPool {
	private static ShadowPool instance;
	private Pool<LayeredFrameAnimSprite> pool;
	private Array<LayeredFrameAnimSprite> liveShadows;

	private ShadowPool(final IEntity parent, final SpritePool spritePool) {
		// An unordered array with room for 1000: removeValue moves the last element into the gap,
		// so live order is not kept, and recycleAll walks backwards.
		this.liveShadows = new Array<LayeredFrameAnimSprite>(false, 1000);
		this.pool = new Pool<LayeredFrameAnimSprite>() {
			@Override
			protected LayeredFrameAnimSprite newObject() {
				final LayeredFrameAnimSprite sprite = new LayeredFrameAnimSprite(
						spritePool);
				sprite.setPack(SpriteCache.getSprite("gfx/game/mc.json"), null);
				parent.attachChild(sprite);
				return sprite;
			}
		};
	}

	public static ShadowPool getInstance() {
		return instance;
	}

	public static ShadowPool init(final IEntity entity,
			final SpritePool spritePool) {
		return instance = new ShadowPool(entity, spritePool);
	}

	public void recycle(final LayeredFrameAnimSprite sprite) {
		sprite.setPosition(-1000F, -1000F);
		sprite.setVisible(false);
		sprite.setVelocity(0, 0);
		liveShadows.removeValue(sprite, true);
		// The sprite is freed whether or not it was in the live list.
		pool.free(sprite);
	}

	public void recycleAll() {
		for (int i = liveShadows.size - 1; i >= 0; i--) {
			recycle(liveShadows.get(i));
		}
	}

	public LayeredFrameAnimSprite obtain(int frameIndex, String animName, int characterId) {
		LayeredFrameAnimSprite sprite = pool.obtain();

		// Old modifiers are cleared, alpha is set to 0.8 and z-index to 900, so a reused sprite
		// does not keep its earlier fade or depth.
		sprite.playAnim(frameIndex, animName);
		sprite.setVisible(true);
		sprite.clearEntityModifiers();
        sprite.setAlpha(0.8F);
		sprite.setZIndexBatched(900, true);
		liveShadows.add(sprite);

		Logger.logWarning("PoolShadow::obtain() - mOnLiveShadow.size = ",
				liveShadows.size);

		return sprite;
	}

}
