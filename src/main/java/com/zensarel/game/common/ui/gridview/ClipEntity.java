/*
 * Clips the drawing of its children to a rectangle set in its own local coordinates by turning on
 * the GL scissor test around the normal child draw. setBounds and the setters only store numbers,
 * and onManagedDraw reads them on every frame.
 */
package com.zensarel.game.common.ui.gridview;

import android.opengl.GLES20;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.opengl.util.GLState;

/**
 * Entity that clips its child entities to its boundaries.
 */

public class ClipEntity extends Entity
{
	private int offsetX;
	private int offsetY;
	private int width;
	private int height;

	public ClipEntity(int offsetX, int offsetY, int width, int height)
	{
		setBounds(offsetX, offsetY, width, height);
	}

	public void setBounds(int offsetX, int offsetY, int width, int height)
	{
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = width;
		this.height = height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setOffsetX(int offsetX)
	{
		this.offsetX = offsetX;
	}

	@Override
	protected void onManagedDraw(final GLState pGLState, final Camera pCamera)
	{
		pGLState.pushModelViewGLMatrix();
		pGLState.enableScissorTest();

		final float[] positions = this.convertLocalToSceneCoordinates(0, 0);

		final float translationX = pCamera.getXMin();
		final float translationY = pCamera.getYMin();
		final float scaleX = pCamera.getSurfaceWidth() / pCamera.getWidth();
		final float scaleY = pCamera.getSurfaceHeight() / pCamera.getHeight();

		// glScissor counts from the bottom left of the surface in pixels, so Y is flipped and
		// camera units are scaled. Example: with a camera of 800x480 on a 1600x960 surface, scale
		// 2, the entity at scene (100,50), camera min 0, offsets 0 and height 200 give x 200 and y
		// (480-50-200)*2 = 460.
		GLES20.glScissor((int) ((positions[0] - translationX + offsetX) * scaleX), (int) ((pCamera.getHeight() - (positions[1] - translationY) - offsetY - height) * scaleY), (int) (width * scaleX), (int) (height * scaleY));

		super.onManagedDraw(pGLState, pCamera);

		pGLState.disableScissorTest();
		pGLState.popModelViewGLMatrix();
	}
}
