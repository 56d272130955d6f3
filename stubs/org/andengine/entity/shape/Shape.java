// Stand-in for AndEngine's Shape (no GL, renders nothing).
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Nothing is drawn, so the shader and the blending are not kept. */
public abstract class Shape extends Entity implements IShape {
	protected VertexBufferObjectManager mVertexBufferObjectManager;

	public Shape(final float pX, final float pY) {
		super(pX, pY);
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public void setShaderProgram(final ShaderProgram pShaderProgram) {
	}

	public void setBlendingEnabled(final boolean pBlendingEnabled) {
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
	}

	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		return false;
	}
}
