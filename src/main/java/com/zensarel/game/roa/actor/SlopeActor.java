/*
 * Models one ground piece whose height is computed from x, with a separate visible sprite kept in
 * step with it. A flat kind descends, stays level, then rises; a curve kind follows a quadratic.
 * Every distance is divided by ScreenScale.getScale(). Position, shader and visibility changes are
 * passed to the visible sprite, and once that sprite scrolls off the left edge while moving left,
 * the actor recycles itself into BridgePool.
 */
package com.zensarel.game.roa.actor;

import com.zensarel.game.roa.pool.BridgePool;
import com.zensarel.game.roa.sprite.PhysicsSprite;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import display.ScreenScale;

/**
 * Surface whose height is computed from the x position. The visible sprite
 * is attached to the given root entity.
 */
public class SlopeActor extends PhysicsSprite {
	/**
	 * Indexed by kind; the arrays are static and shared, so each constructor rewrites the scaled
	 * entries for every instance.
	 */
	public static float[] spriteOffsetX = new float[] { 0, 29, };
	private static float[] spriteOffsetY = new float[] { 9, 0, };

	public static final int TYPE_FLAT = 0;
	public static final int TYPE_CURVE = 1;

	/**
	 * Limits and offsets are in local x, measured from mX; at scale 1 the level part of a flat
	 * slope runs from 135 to 555.
	 */
	private float leftSlopeLimit;
	private float leftSlopeOffset;
	private float rightSlopeLimit;
	private float flatHeight;
	private float rightSlopeOffset;
	private float curveOffset;

	private Sprite sprite;
	private boolean paused;

	public SlopeActor(int type, ITextureRegion pTextureRegion,
			ITextureRegion spriteTR, IEntity root,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pTextureRegion, pVertexBufferObjectManager);

		leftSlopeLimit = 135 / ScreenScale.getScale();
		leftSlopeOffset = 160 / ScreenScale.getScale();

		rightSlopeLimit = 555 / ScreenScale.getScale();
		flatHeight = 130 / ScreenScale.getScale();
		rightSlopeOffset = 3 / ScreenScale.getScale();
		curveOffset = 200 / ScreenScale.getScale();

		spriteOffsetX[1] = 29 / ScreenScale.getScale();
		spriteOffsetY[0] = 9 / ScreenScale.getScale();
		kind = type;
		sprite = new Sprite(0, 0, spriteTR, pVertexBufferObjectManager);
		root.attachChild(sprite);
	}

	/**
	 * Converts x to local and then applies the kind's formula. Flat at scale 1: local 100 gives mY
	 * + 138, 300 gives mY + 130, 600 gives mY + 141. Curve at scale 1: local 0 gives mY + 200, 400
	 * gives mY + 168.
	 */
	public float getSlopeY(float x) {
		x -= mX;
		if (kind == TYPE_FLAT) {
			if (x <= leftSlopeLimit) {
				x = mY - x * 0.22f + leftSlopeOffset;
			} else if (x <= rightSlopeLimit) {
				return mY + flatHeight;
			} else {
				x = mY + x * 0.23f + rightSlopeOffset;
			}
			return x;
		} else {
			x = mY + (0.00035f * x * x - x * 0.22f) + curveOffset;
			return x;
		}
	}

	/**
	 * Both ends count as inside: local 0 and exactly mWidth return true.
	 */
	public boolean containsX(float x) {
		x -= mX;
		if (x < 0 || x > this.mWidth) {
			return false;
		}
		return true;
	}

	public void setPaused(boolean pause) {
		paused = pause;
	}

	public float getX1() {
		return mX;
	}

	public float getX2() {
		return mX + mWidth;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// A paused actor is never recycled.
		if (paused) {
			return;
		}
		// recycle once the sprite has scrolled off the left edge
		if (sprite.getX() + sprite.getWidth() < 0 && velocityX < 0) {
			BridgePool.getInstance().recycle(this);
			// Cleared after recycling so the pooled actor is not left paused.
			paused = false;
		}
	}

	@Override
	public void setPosition(float pX, float pY) {
		super.setPosition(pX, pY);
		// The visible sprite is shifted by the offset for this kind.
		sprite.setPosition(pX + spriteOffsetX[kind], pY + spriteOffsetY[kind]);
	}

	@Override
	public void setShaderProgram(ShaderProgram pShaderProgram) {
		sprite.setShaderProgram(pShaderProgram);
		super.setShaderProgram(pShaderProgram);
	}

	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		sprite.setVisible(pVisible);
	}
}
