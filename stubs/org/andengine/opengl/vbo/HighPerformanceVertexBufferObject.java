// Stand-in for AndEngine's HighPerformanceVertexBufferObject (no GL, renders nothing).
package org.andengine.opengl.vbo;

import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

/** Keeps the vertex data in mBufferData (capacity floats); nothing is uploaded or drawn. */
public abstract class HighPerformanceVertexBufferObject implements IVertexBufferObject {
	protected final float[] mBufferData;
	protected final VertexBufferObjectManager mVertexBufferObjectManager;

	public HighPerformanceVertexBufferObject(final VertexBufferObjectManager pVertexBufferObjectManager, final int pCapacity, final DrawType pDrawType, final boolean pAutoDispose, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
		this.mBufferData = new float[pCapacity];
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public void setDirtyOnHardware() {
	}

	@Override
	public void draw(final int pPrimitiveType, final int pCount) {
	}
}
