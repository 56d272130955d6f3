// Stand-in for AndEngine's RectangularShape (no GL, renders nothing).
package org.andengine.entity.shape;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgram;

/** Rotation and scale centres start at the middle of the rectangle. */
public abstract class RectangularShape extends Shape implements ITouchArea {
	protected float mWidth;
	protected float mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		this(pX, pY, pWidth, pHeight, null);
	}

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight, final ShaderProgram pShaderProgram) {
		// The shader program is dropped here, while AndEngine's Shape keeps it.
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mRotationCenterX = this.mScaleCenterX = pWidth * 0.5f;
		this.mRotationCenterY = this.mScaleCenterY = pHeight * 0.5f;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getWidthScaled() {
		return this.getWidth() * this.mScaleX;
	}

	public float getHeightScaled() {
		return this.getHeight() * this.mScaleY;
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	/**
	 * Only stores the size, unlike AndEngine, which then calls onUpdateVertices.
	 */
	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/** Scene coordinates, through the inverse of the local-to-scene transformation. */
	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.getWidth() && local[1] >= 0 && local[1] <= this.getHeight();
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
