// Stand-in for AndEngine's IVertexBufferObject (no GL, renders nothing).
package org.andengine.opengl.vbo;

public interface IVertexBufferObject {
	public void draw(int pPrimitiveType, int pCount);
}
