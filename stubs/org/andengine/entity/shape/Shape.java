// Stand-in for AndEngine's Shape (no GL, renders nothing).
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Shape extends Entity implements IShape {
	protected VertexBufferObjectManager mVertexBufferObjectManager;
	protected ShaderProgram mShaderProgram;
	protected boolean mBlendingEnabled;
	protected int mBlendFunctionSource;
	protected int mBlendFunctionDestination;

	public Shape(final float pX, final float pY) {
		super(pX, pY);
	}

	public Shape(final float pX, final float pY, final ShaderProgram pShaderProgram) {
		super(pX, pY);
		this.mShaderProgram = pShaderProgram;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public ShaderProgram getShaderProgram() {
		return this.mShaderProgram;
	}

	public void setShaderProgram(final ShaderProgram pShaderProgram) {
		this.mShaderProgram = pShaderProgram;
	}

	public boolean isBlendingEnabled() {
		return this.mBlendingEnabled;
	}

	public void setBlendingEnabled(final boolean pBlendingEnabled) {
		this.mBlendingEnabled = pBlendingEnabled;
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
		this.mBlendFunctionSource = pBlendFunctionSource;
		this.mBlendFunctionDestination = pBlendFunctionDestination;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}

	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		return false;
	}
}
