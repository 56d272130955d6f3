/*
 * An obstacle sprite whose top and horizontal extent depend on its kind. Per-kind offsets, divided
 * by the screen scale, are measured from the sprite's x and y, and callers test positions through
 * getTop, getX1/getX2 and the two span checks. Once the sprite has scrolled fully past the left
 * edge while moving left, it returns itself to HousePool unless paused.
 */
package com.zensarel.game.roa.actor;

import com.zensarel.game.roa.pool.HousePool;
import com.zensarel.game.roa.sprite.PhysicsSprite;
import display.ScreenScale;

import org.andengine.opengl.shader.PositionTextureCoordinatesShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Obstacle extends PhysicsSprite
{
	public static final int TYPE_A = 0;
	public static final int TYPE_B = 1;
	public static final int TYPE_C = 2;
	public static final int TYPE_D = 3;
	public static final int TYPE_E = 4;

	private boolean paused;

	private boolean onLaneZero;

	/**
	 * Indexed by kind 0 to 4, each a fixed offset divided by the screen scale; for example 130 at
	 * scale 2 gives 65.
	 */
	private float[] heights;
	/**
	 * spans[kind] holds {start, end} x offsets from mX; kind 0 covers 90 to 860 before scaling.
	 */
	private float[][] spans;

	public Obstacle(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pTextureRegion, pVertexBufferObjectManager, PositionTextureCoordinatesShaderProgram.getInstance());

		heights = new float[5];
		spans = new float[5][];
		for (int i = 0; i < spans.length; i++)
		{
			spans[i] = new float[2];
		}

		float scale = ScreenScale.getScale();

		heights[0] = 130 / scale;
		heights[1] = 140 / scale;
		heights[2] = 115 / scale;
		heights[3] = 115 / scale;
		heights[4] = 125 / scale;

		spans[0][0] = 90 / scale;
		spans[0][1] = 860 / scale;

		spans[1][0] = 37 / scale;
		spans[1][1] = 750 / scale;

		spans[2][0] = 60 / scale;
		spans[2][1] = 850 / scale;

		spans[3][0] = 95 / scale;
		spans[3][1] = 730 / scale;

		spans[4][0] = 65 / scale;
		spans[4][1] = 700 / scale;
	}

	@Override
	public void setKind(int kind)
	{
		super.setKind(kind);

		// Only TYPE_A counts as lane zero; every other kind, out-of-range ones included, clears
		// the flag.
		if (kind == TYPE_A)
		{
			onLaneZero = true;
		}
		else
		{
			onLaneZero = false;
		}
	}

	public float getSpanWidth()
	{
		// Kinds outside 0 to 4 have no span entry, so the full scaled width is used instead; kind
		// 1 at scale 1 gives 750 - 37 = 713.
		if (kind < 0 || kind >= heights.length)
		{
			return getWidthScaled();
		}
		else
		{
			return spans[kind][1] - spans[kind][0];
		}
	}

	public float getTop()
	{
		return mY + heights[kind];
	}

	public float getCenterY()
	{
		// A fixed 375-unit offset, scaled, the same for every kind.
		return mY + 375 / ScreenScale.getScale();
	}

	public boolean isOnLaneZero()
	{
		return onLaneZero;
	}

	public boolean isInSpan(float x)
	{
		// Turns the world x into an offset from the sprite's left edge; both span ends are
		// inclusive.
		x = x - mX;
		if (x < spans[kind][0])
		{
			return false;
		}
		if (x > spans[kind][1])
		{
			return false;
		}
		return true;
	}

	public boolean isInSpanNarrow(float x)
	{
		x = x - mX;
		if (x < spans[kind][0])
		{
			return false;
		}
		// Same test as isInSpan, but the end is pulled in by 50 unscaled units, so kind 0 at scale
		// 1 accepts offsets 90 to 810.
		if (x > spans[kind][1] - 50)
		{
			return false;
		}
		return true;
	}

	public float getX1()
	{
		return mX + spans[kind][0];
	}

	public float getX2()
	{
		return mX + spans[kind][1];
	}

	public void setPaused(boolean pPaused)
	{
		this.paused = pPaused;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		// While paused the sprite is never recycled, even when it is off screen.
		if (paused)
		{
			return;
		}

		// Recycles only when the right edge is left of x 0 and the sprite is moving left.
		if (mX + getWidthScaled() < 0 && this.velocityX < 0)
		{
			paused = false;
			HousePool.getInstance().recycle(this);
		}
	}
}
