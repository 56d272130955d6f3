/*
 * Draws part of a texture as a bar that grows or shrinks along one axis. setProgress rebuilds a
 * four-corner quad trimmed from the side chosen by edge and fill direction, and writes it into its
 * SpriteStaticVbo. draw then renders that quad as a triangle fan.
 */
package com.zensarel.game.roa.sprite;

import javax.microedition.khronos.opengles.GL11;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.shader.PositionColorTextureCoordinatesShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ProgressBarSprite extends Sprite {
	public static final int FILL_START = 0;
	public static final int FILL_END = 1;

	public static final int EDGE_TOP = 0;
	public static final int EDGE_LEFT = 1;
	public static final int EDGE_RIGHT = 2;
	public static final int EDGE_BOTTOM = 3;

	/**
	 * Number of points draw uses; it is four until updateVertices sets it from the array length.
	 */
	private int vertexCount = 4;
	private float[] xVertices;
	private float[] yVertices;
	/**
	 * Position given at construction, used as the anchor when the fill-end modes move the sprite.
	 */
	private float originX;
	private float originY;

	protected int edge;
	private int fillDirection;

	public ProgressBarSprite(float pX, float pY, ITextureRegion pTextureRegion,
			int edge, int fillDirection,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, new SpriteStaticVbo(
				pVertexBufferObjectManager, 100),
				PositionColorTextureCoordinatesShaderProgram.getInstance());
		setRotationCenter(getWidth() * 0.5f, getHeight() * 0.5f);
		xVertices = new float[4];
		yVertices = new float[4];
		this.edge = edge;
		this.originX = pX;
		this.originY = pY;
		setPosition(pX, pY);

		this.fillDirection = fillDirection;
	}

	private void resetVertices() {
		xVertices[0] = xVertices[3] = 0;
		xVertices[1] = xVertices[2] = mWidth;

		yVertices[0] = yVertices[1] = 0;
		yVertices[2] = yVertices[3] = mHeight;
	}

	private void updateVertices(float[] xVertices, float[] yVertices) {
		this.vertexCount = xVertices.length;
		((SpriteStaticVbo) getVertexBufferObject()).updateVertexData(
				xVertices, yVertices, getTextureRegion());
	}

	/**
	 * Progress is a fraction of the size and is not clamped. For FILL_END the position shifts so
	 * the visible band lands where FILL_START puts it. With EDGE_TOP, height 40 and progress 0.25,
	 * FILL_START keeps local y 30..40 at originY. FILL_END keeps local y 0..10 moved to
	 * originY+30. Both cover originY+30..40.
	 */
	public void setProgress(float progress) {
		float widthChange = mWidth * progress;
		float heightChange = mHeight * progress;
		// Starts from the full quad each time so earlier trims do not accumulate.
		resetVertices();

		switch (edge) {
		case EDGE_TOP:
			if (fillDirection == FILL_START) {
				yVertices[0] = yVertices[1] = mHeight - heightChange;
			} else {
				yVertices[2] = yVertices[3] = heightChange;
				setY(originY + mHeight - heightChange);
			}
			break;
		case EDGE_LEFT:
			if (fillDirection == FILL_START) {
				xVertices[0] = xVertices[3] = mWidth - widthChange;
			} else {
				xVertices[1] = xVertices[2] = widthChange;
				setX(originX + mWidth - widthChange);
			}
			break;
		case EDGE_RIGHT:
			if (fillDirection == FILL_START) {
				xVertices[1] = xVertices[2] = widthChange;
			} else {
				xVertices[0] = xVertices[3] = mWidth - widthChange;
				setX(originX - mWidth + widthChange);
			}
			break;
		case EDGE_BOTTOM:
			if (fillDirection == FILL_START) {
				yVertices[2] = yVertices[3] = heightChange;
			} else {
				yVertices[0] = yVertices[1] = mHeight - heightChange;
				setY(originY - mHeight + heightChange);
			}
			break;
		default:
			break;
		}

		updateVertices(xVertices, yVertices);
	}

	/**
	 * The new edge takes effect only at the next setProgress.
	 */
	public void setEdge(int edge) {
		this.edge = edge;
	}

	@Override
	protected void draw(GLState pGLState, Camera pCamera) {
		// Only the fan is issued, using the point count from the last update.
		mSpriteVertexBufferObject.draw(GL11.GL_TRIANGLE_FAN, vertexCount);
	}
}
