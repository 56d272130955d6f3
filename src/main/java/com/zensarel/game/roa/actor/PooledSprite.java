/*
 * A physics sprite that returns itself to StonePool once it moves left and its right edge passes x
 * 0; KIND_A and KIND_B are kind values for callers.
 */
package com.zensarel.game.roa.actor;

import com.zensarel.game.roa.pool.StonePool;
import com.zensarel.game.roa.sprite.PhysicsSprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class PooledSprite extends PhysicsSprite
{
	public static final int KIND_A = 0;
	public static final int KIND_B = 1;

	public PooledSprite(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pTextureRegion, pVertexBufferObjectManager);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);

		// A sprite left of the screen that is not moving left is kept.
		if (velocityX < 0 && ((mX + getWidthScaled()) < 0))
		{
			StonePool.getInstance().recycle(this);
		}
	}

}
